/*
 * Entry screen shown after the splash. It loads native and banner ads, opens the home screen
 * through AdManager when the start area is tapped, and offers a popup menu for sharing, rating and
 * more apps. The back key shows an AdManager exit dialog instead of closing the screen.
 */
package com.mibenix.voicenotification.MS_activty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenix.voicenotification.R;

import unnamed.AdManager;

public class MS_start extends AppCompatActivity {

    ImageView moreButton;

    private void showNativeAd() {
        // Passes the native ad id from string resources, with an empty second text.
        AdManager.showExitDialog(this, getResources().getString(R.string.fb_native), "");
    }

    /**
     * Does not call super, so pressing back by itself never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        showNativeAd();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statrt);
        AdManager.loadNativeAd(R.id.native_ad_container_start, this);
        AdManager.showBannerAd(R.id.fbbanner_start, this);
        // Whether an interstitial shows depends only on whether the launching intent carries the
        // isaddshow extra, not on its value.
        AdManager.showInterstitial(getIntent().hasExtra("isaddshow"));
        LinearLayout startLayout = findViewById(R.id.start);
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.startActivityWithAd(new Intent(getApplicationContext(), MS_activityhome.class),
                        MS_start.this, true, false);

            }
        });

        moreButton = findViewById(R.id.more_start);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap, anchored to the more button.
                PopupMenu popupMenu = new PopupMenu(MS_start.this, moreButton);
                popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                // Shares plain text containing the store link for this app's
                                // package id.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareBody = " Create By : https://play.google.com/store/apps/details?id=" + getPackageName();
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject/Title");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                // The chooser makes the system ask which app to share with each
                                // time, instead of using a default app.
                                startActivity(Intent.createChooser(sharingIntent, "Choose sharing method"));
                                return true;
                            case R.id.rate:
                                // Opens this app's store page with a view intent built from the
                                // package name.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName())));
                                return true;
                            case R.id.more:
                                // Opens the developer's listing page in whichever app handles the
                                // link.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                                return true;
                            // Unknown items still report the click as handled.
                            default:
                                return true;
                        }
                    }
                });
                popupMenu.show();
            }
        });
    }
}
