/*
 * Speaks each posted notification. onNotificationPosted checks the IS_SERVICE flag and the
 * saved-app table, then builds one sentence from the stored before and after texts, the app label
 * and the notification's title and text. It queues that sentence on the TextToSpeech engine that
 * onCreate creates and onDestroy shuts down. The engine is the only state kept between calls.
 * Language, rate and pitch are read from PrefUtils again for every notification, so a settings
 * change applies to the next one without restarting the service.
 */
package com.mibenix.voicenotification.MS_service;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.mibenix.voicenotification.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import unnamed.AppDatabase;
import unnamed.AppItem;
import unnamed.AppLookup;
import unnamed.PrefUtils;

/**
 * The app's notification listener. While IS_SERVICE is on, a notification posted by an app saved
 * in MyData is spoken: the before text, the app's name, the notification's title and text and the
 * after text, in the stored language, speed and pitch.
 */
public class MS_newService extends NotificationListenerService implements TextToSpeech.OnInitListener {

    /**
     * The locales of the names in R.array.listlang, in its order. A name that is not there speaks
     * US English, as on the settings screen.
     */
    private static final Locale[] locales = {Locale.US, Locale.UK, Locale.FRANCE, Locale.GERMANY,
            Locale.JAPAN, Locale.CHINA};

    /**
     * Set in onCreate and shut down in onDestroy; onNotificationPosted uses it without a null
     * check, so it relies on onCreate having run.
     */
    TextToSpeech tts;

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, this);
    }

    /**
     * The init status is not checked, so speak is called whether or not the engine started.
     */
    @Override
    public void onInit(int status) { }

    @Override
    public void onDestroy() {
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        // The preference check comes first, so the database is opened only while the service is
        // on; IS_SERVICE reads false when it was never written.
        if (!PrefUtils.getBoolean("IS_SERVICE", this) || !isSaved(packageName)) {
            return;
        }
        Bundle extras = notification.getNotification().extras;
        // A missing title or text becomes "" rather than "null". With BEFORE_TEXT "New message",
        // label "Chat", title "Ann", text "Lunch at noon?" and AFTER_TEXT "End.", the result is
        // "New message Chat Ann Lunch at noon? End.". An unset before or after text reads "" and
        // leaves a leading or trailing space.
        String speechText = PrefUtils.getString("BEFORE_TEXT", this) + " "
                + new AppLookup(this).getAppLabel(packageName) + " "
                + extras.getCharSequence(Notification.EXTRA_TITLE, "") + " "
                + extras.getCharSequence(Notification.EXTRA_TEXT, "") + " "
                + PrefUtils.getString("AFTER_TEXT", this);
        // Position of the stored name in R.array.listlang, which must keep the order of locales:
        // "French" at index 2 gives Locale.FRANCE. The result is -1 when the key is unset ("") or
        // the name is not listed, and that falls back to US English.
        int language = Arrays.asList(getResources().getStringArray(R.array.listlang))
                .indexOf(PrefUtils.getString("LANGUAGE", this));
        tts.setLanguage(language < 0 ? Locale.US : locales[language]);
        // Stored values are tenths: SPEACH_SPEED 15 gives rate 1.5 and pitch 8 gives 0.8, while an
        // unset key gives 0 / 10f = 0.
        tts.setSpeechRate(PrefUtils.getInt("SPEACH_SPEED", this) / 10f);
        tts.setPitch(PrefUtils.getInt("SPEACH_PITCH", this) / 10f);
        // Queued, so notifications that come together are all spoken.
        tts.speak(speechText, TextToSpeech.QUEUE_ADD, null, notification.getKey());
    }

    /**
     * Opens the table for each notification and closes it before scanning, so apps saved since the
     * last notification count. The match is on the exact package name, and an empty table returns
     * false.
     */
    private boolean isSaved(String packageName) {
        AppDatabase appDb = new AppDatabase(this);
        appDb.open();
        ArrayList<AppItem> apps = appDb.getAllApps();
        appDb.close();
        for (AppItem app : apps) {
            if (app.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
