/*
 * Shows a splash layout, starts loading an interstitial ad, and after a fixed delay opens MS_start
 * through AdManager.
 */
package com.mibenix.voicenotification.MS_activty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenix.voicenotification.R;

import unnamed.AdManager;

public class MS_splash_activity extends AppCompatActivity {

    /**
     * The wait between creation and moving on, in milliseconds; 3000 is three seconds.
     */
    private static int delayMillis = 3000;

    /**
     * Created on the main thread when the activity is constructed, so the runnable it posts also
     * runs on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);

        // Ad loading begins before the delay is scheduled.
        AdManager.loadInterstitialAd(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.startActivityWithAd(new Intent(MS_splash_activity.this, MS_start.class),
                        MS_splash_activity.this, true, true);
            }
        }, delayMillis);
    }

    /**
     * A splash left before its delay ends opens no screen after it.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
