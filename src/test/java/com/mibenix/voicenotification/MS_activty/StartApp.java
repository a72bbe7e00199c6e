/*
 * Starts the app from its launcher entry as a tap would. It builds the splash with the launch
 * intent and advances the main looper clock by 3000 ms so the splash's delayed start runs. It then
 * checks that the start screen was requested and the splash finished. Finally it builds the start
 * screen from the recorded intent and prints its visible texts depth-first in view order.
 */
package com.mibenix.voicenotification.MS_activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: taps the launcher icon (the MAIN/LAUNCHER activity of the
 * manifest), lets the splash's 3 s pass and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherShowsStartScreenAfterSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the test fails if that entry
        // moves to another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(MS_splash_activity.class, launch).setup().get();
        assertEquals(MS_splash_activity.class.getName(), launch.getComponent().getClassName());
        // idleFor advances the paused looper's clock and runs the tasks due within it; a splash
        // delay over 3000 ms would leave nothing started here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MS_start.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity start = Robolectric.buildActivity(MS_start.class, next).setup().get();
        StringBuilder screen = new StringBuilder("Screen: " + start.getClass().getSimpleName());
        printTexts(start.getWindow().getDecorView(), screen);
        System.out.println(screen);
        assertTrue(screen.toString().contains("Start"));
    }

    private static void printTexts(View view, StringBuilder screen) {
        // isShown also checks ancestors, so a hidden view and its whole subtree are skipped, and
        // empty texts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
