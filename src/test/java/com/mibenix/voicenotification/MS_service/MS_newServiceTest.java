/*
 * Checks the listener end to end with a real AppDatabase row and PrefUtils flags. Setup installs
 * one app, saves its package and turns IS_SERVICE on before the service is created. post feeds a
 * built notification straight to onNotificationPosted, and the spoken text, language and voice
 * parameters are read back from the engine and its shadow.
 */
package com.mibenix.voicenotification.MS_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Bundle;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppDatabase;
import unnamed.PrefUtils;
import unnamed.TestApps;

/**
 * The notification listener speaks the notifications of the saved apps.
 */
@RunWith(RobolectricTestRunner.class)
public class MS_newServiceTest {

    Application app = RuntimeEnvironment.getApplication();
    MS_newService service;

    @Before
    public void saveChatApp() throws Exception {
        // Installed so that the service can find the label "Chat", the second word of the spoken
        // sentence.
        TestApps.install("com.example.chat", "Chat", false);
        AppDatabase appDb = new AppDatabase(app);
        appDb.open();
        appDb.insertApp("com.example.chat");
        PrefUtils.putBoolean("IS_SERVICE", true, app);
        service = Robolectric.buildService(MS_newService.class).create().get();
    }

    private void post(String packageName) {
        // The title and text set here are the two notification fields that the service speaks.
        Notification notification = new Notification.Builder(app, "messages")
                .setContentTitle("Ann").setContentText("Lunch at noon?").build();
        // Every call builds the same notification, so only the package name decides whether it is
        // spoken.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                notification, Process.myUserHandle(), null, 0));
    }

    @Test
    public void savedAppsNotificationIsSpokenInTheStoredVoice() {
        PrefUtils.putString("BEFORE_TEXT", "New message", app);
        PrefUtils.putString("AFTER_TEXT", "End.", app);
        PrefUtils.putString("LANGUAGE", "Japanese", app);
        // Speed 5 and pitch 20 are tenths, so the engine gets 0.5 and 2.0 and keeps them as 50 and
        // 200.
        PrefUtils.putInt("SPEACH_SPEED", 5, app);
        PrefUtils.putInt("SPEACH_PITCH", 20, app);
        post("com.example.chat");

        assertEquals("New message Chat Ann Lunch at noon? End.", shadowOf(service.tts).getLastSpokenText());
        assertEquals(Locale.JAPAN, shadowOf(service.tts).getCurrentLanguage());
        Bundle voice = ReflectionHelpers.getField(service.tts, "mParams");
        assertEquals(50, voice.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(200, voice.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void otherAppsAndAServiceTurnedOffSpeakNothing() {
        // An unsaved package is dropped before anything is spoken. Then, with IS_SERVICE off, even
        // the saved package is dropped, so the shadow's last text stays null.
        post("com.example.other");
        assertNull(shadowOf(service.tts).getLastSpokenText());
        PrefUtils.putBoolean("IS_SERVICE", false, app);
        post("com.example.chat");
        assertNull(shadowOf(service.tts).getLastSpokenText());
    }
}
