/*
 * Drives the screens under Robolectric and checks them through the preferences store and the
 * shadow application's record of started activities and services. Each test builds an activity
 * through its lifecycle and clicks views. nextStarted takes the next started intent, and press
 * clicks a button on the latest dialog, then idles the main looper so the button's handler runs.
 * Preferences written before an activity is built are what that screen reads when it starts, so
 * put must come before build.
 */
package com.mibenix.voicenotification.MS_activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.mibenix.voicenotification.MS_service.MS_newService;
import com.mibenix.voicenotification.R;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppConfig;
import unnamed.PrefUtils;

/**
 * The start, home, settings and language screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Robolectric rebuilds the application for each test, so preferences start empty; its shadow
     * records the intents the screens start.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Consumes the next recorded start, so consecutive calls check consecutive starts. An explicit
     * intent yields its class name and an implicit one its action, such as the listener settings
     * action. It fails with a NullPointerException when nothing was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Presses a dialog button; the dialog hands the press on through the main looper.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the resource id the drawable was created from, so icons are compared by id.
     */
    private int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startScreenOpensHomeAsksBeforeExitAndSharesRatesAndLinks() {
        // setup runs create, start and resume, so the click listeners are wired before the clicks.
        MS_start start = Robolectric.buildActivity(MS_start.class).setup().get();
        start.findViewById(R.id.start).performClick();
        assertEquals(MS_activityhome.class.getName(), nextStarted());

        // Back only shows the exit dialog. No must leave the screen running, and a second back
        // press answered with Yes finishes it.
        start.onBackPressed();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());
        start.onBackPressed();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());

        String store = "play.google.com/store/apps/details?id=com.mibenix.voicenotification";
        start.findViewById(R.id.more_start).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with each menu item instead of clicking the
        // menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, so the action and text are checked on
        // that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://" + store));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.rate));
        assertEquals("http://" + store, shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.more));
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().contains("play.google.com/store/apps/developer?id="));
    }

    @Test
    public void homeSeedsDefaultsAndAsksForAccessUntilDeclined() {
        // Written before the screen is built, to show that seeding the defaults keeps an existing
        // value and fills only the keys that are unset.
        PrefUtils.putString("BEFORE_TEXT", "Hello", app);
        ActivityController<MS_activityhome> controller = Robolectric.buildActivity(MS_activityhome.class).setup();
        MS_activityhome home = controller.get();

        assertEquals("English(US)", PrefUtils.getString("LANGUAGE", app));
        assertEquals("Hello", PrefUtils.getString("BEFORE_TEXT", app));
        assertEquals("Thank You.", PrefUtils.getString("AFTER_TEXT", app));
        // 10 is stored in tenths, which the speech service turns into rate and pitch 1.0.
        assertEquals(10, PrefUtils.getInt("SPEACH_PITCH", app));
        assertEquals(10, PrefUtils.getInt("SPEACH_SPEED", app));
        assertEquals(R.drawable.ic_notifications_off_black_24dp, icon(home.voiceButton));
        // Without listener access the service is not started and the icon shows off.
        assertNull(shadowOf(app).getNextStartedService());

        // The access prompt shows while the listener is not enabled. Yes opens the listener
        // settings, and coming back without access asks again with a new dialog.
        AlertDialog access = dialog();
        assertTrue(access.isShowing());
        press(access, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted());
        controller.pause().resume();
        AlertDialog again = dialog();
        assertTrue(again != access && again.isShowing());
        // After No, a later resume shows no new dialog, so the latest dialog is still the declined
        // one.
        press(again, DialogInterface.BUTTON_NEGATIVE);
        controller.pause().resume();
        assertSame(again, dialog());

        // Turning on while off stores IS_SERVICE and starts the service with the on icon.
        home.voiceButton.performClick();
        assertEquals(R.drawable.ic_notifications_active_black_24dp, icon(home.voiceButton));
        assertTrue(PrefUtils.getBoolean("IS_SERVICE", app));
        assertEquals(MS_newService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void homeWithAccessTurnsServiceOnAndTheVoiceButtonTurnsItOff() {
        // Lists this app's service, in package/class form, in the secure setting of enabled
        // listeners, so the screen sees access as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.mibenix.voicenotification/com.mibenix.voicenotification.MS_service.MS_newService");
        ActivityController<MS_activityhome> controller = Robolectric.buildActivity(MS_activityhome.class).setup();
        MS_activityhome home = controller.get();

        // With access, building the screen turns IS_SERVICE on and starts the service without
        // asking.
        assertTrue(PrefUtils.getBoolean("IS_SERVICE", app));
        assertEquals(R.drawable.ic_notifications_active_black_24dp, icon(home.voiceButton));
        assertEquals(MS_newService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(dialog());

        // Turning off while on also opens the listener settings, as well as storing false and
        // showing the off icon.
        home.voiceButton.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted());
        assertFalse(PrefUtils.getBoolean("IS_SERVICE", app));
        assertEquals(R.drawable.ic_notifications_off_black_24dp, icon(home.voiceButton));
        // Back from the listener settings with access still there: the user's off choice stays.
        controller.pause().resume();
        assertFalse(PrefUtils.getBoolean("IS_SERVICE", app));
        assertEquals(R.drawable.ic_notifications_off_black_24dp, icon(home.voiceButton));
    }

    @Test
    public void homeOpensItsScreensAndToastsWithoutStore() {
        // Home's three buttons each start their screen by explicit class.
        MS_activityhome home = Robolectric.buildActivity(MS_activityhome.class).setup().get();
        home.findViewById(R.id.select_aap_r).performClick();
        assertEquals(MS_installedappactivty.class.getName(), nextStarted());
        home.findViewById(R.id.btn_seeting_p).performClick();
        assertEquals(MS_activitysetting.class.getName(), nextStarted());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity handles the intent. The store intent finds none, so the screen shows its toast,
        // and AppConfig.enabled is still set. The check is turned off again so later starts are
        // recorded.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.bt_rate_ap).performClick();
        assertTrue(AppConfig.enabled);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // Back starts the start screen by explicit class and finishes home, rather than relying on
        // the back stack.
        home.findViewById(R.id.h_back).performClick();
        assertEquals(MS_start.class.getName(), nextStarted());
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsRestoreSaveAndSpeakInTheStoredVoice() {
        // Seeds that the settings screen must restore. AFTER_TEXT is left unset, so the screen
        // shows its own default "Thank you.", spelled differently from home's seeded "Thank You.".
        PrefUtils.putString("BEFORE_TEXT", "Hello", app);
        PrefUtils.putString("LANGUAGE", "French", app);
        PrefUtils.putInt("SPEACH_SPEED", 15, app);
        PrefUtils.putInt("SPEACH_PITCH", 8, app);
        ActivityController<MS_activitysetting> controller = Robolectric.buildActivity(MS_activitysetting.class).setup();
        MS_activitysetting settings = controller.get();

        assertEquals("Hello", settings.beforeTextInput.getText().toString());
        assertEquals("Thank you.", settings.afterTextInput.getText().toString());
        DiscreteSeekBar speed = settings.findViewById(R.id.sp_speedseekbar);
        DiscreteSeekBar pitch = settings.findViewById(R.id.sp_pitch_r_seekbar);
        assertEquals(15, speed.getProgress());
        assertEquals(8, pitch.getProgress());

        // Edits and seek bar moves are stored as they happen, with no save step.
        settings.afterTextInput.setText("Bye");
        assertEquals("Bye", PrefUtils.getString("AFTER_TEXT", app));
        speed.setProgress(12);
        assertEquals(12, PrefUtils.getInt("SPEACH_SPEED", app));

        // The test button speaks the after text "Bye" in the stored voice. "French" gives
        // Locale.FRANCE, and the engine keeps rate and pitch as hundredths in mParams, so speed 12
        // (1.2) reads 120 and pitch 8 (0.8) reads 80.
        settings.findViewById(R.id.speak_f_firse).performClick();
        assertEquals("Bye", shadowOf(settings.tts).getLastSpokenText());
        assertEquals(Locale.FRANCE, shadowOf(settings.tts).getCurrentLanguage());
        Bundle voice = ReflectionHelpers.getField(settings.tts, "mParams");
        assertEquals(120, voice.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(80, voice.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        settings.findViewById(R.id.main_applayout).performClick();
        assertEquals(MS_activityapp.class.getName(), nextStarted());
        settings.findViewById(R.id.rlanguage_layout).performClick();
        assertEquals(MS_activitylanguage.class.getName(), nextStarted());
        // Destroying the settings screen must shut down its engine.
        controller.destroy();
        assertTrue(shadowOf(settings.tts).isShutdown());
    }

    @Test
    public void languageScreenMarksAndStoresTheTappedLanguage() {
        // German is stored first, so the test checks that the mark follows the stored value and
        // not the list order.
        PrefUtils.putString("LANGUAGE", "German", app);
        MS_activitylanguage screen = Robolectric.buildActivity(MS_activitylanguage.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_language_listview);
        assertEquals(6, list.getAdapter().getCount());
        // Joined into one string, so a single assertion shows both the marked row and the row at
        // index 2, the one tapped next.
        assertEquals("German|French", checked(list) + "|" + list.getAdapter().getItem(2));

        // Binds a fresh view for row 2 and clicks its layout as a tap would; both the stored value
        // and the mark must move to French.
        list.getAdapter().getView(2, null, list).findViewById(R.id.rlanguage_layout).performClick();
        assertEquals("French", PrefUtils.getString("LANGUAGE", app));
        assertEquals("French", checked(list));
    }

    /**
     * Builds each row with getView and joins the names whose check image is the checked radio
     * drawable. Two marked rows would run together, and no marked row gives "".
     */
    private static String checked(ListView list) {
        String checked = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ImageView mark = list.getAdapter().getView(i, null, list).findViewById(R.id.imagerr_check);
            if (shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.ic_radio_button_checked_black_24dp) {
                checked += list.getAdapter().getItem(i);
            }
        }
        return checked;
    }
}
