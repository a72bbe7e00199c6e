/*
 * Runs the home screen that switches the notification-voice service on or off and seeds default
 * speech preferences. onCreate shows ads and calls setupScreen, which wires the buttons, writes
 * defaults for any empty or non-positive preference, and starts MS_newService when IS_SERVICE is
 * stored as true. Each onResume checks whether this package holds notification-listener access,
 * rereads IS_SERVICE to set the voice icon and start the service, and shows the access dialog
 * until notificationDenied has been set. notificationDenied becomes true either when access is
 * found or when the user declines the dialog. A main-thread Handler fills four promo slots from
 * items in random order when it gets message 0.
 */
package com.mibenix.voicenotification.MS_activty;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.mibenix.voicenotification.MS_service.MS_newService;
import com.mibenix.voicenotification.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AdManager;
import unnamed.AnnouncerPrefs;
import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.PrefUtils;
import unnamed.StringTriple;

public class MS_activityhome extends AppCompatActivity
{
    private final String tag = MS_start.class.getSimpleName();

    /**
     * Read from BEFORE_TEXT and AFTER_TEXT only to detect an empty value and store a default for
     * it.
     */
    private String beforeText;
    private String afterText;

    /**
     * Shows the active icon when IS_SERVICE is true and the off icon otherwise; setupScreen, the
     * toggle click and onResume all set it.
     */
    public ImageView voiceButton;
    ImageView backButton;
    ImageView rateButton;

    private LinearLayout settingsButton;


    DisplayImageOptions imageOptions;

    /**
     * Filled from the chosen items: secondary becomes the title, tertiary the description and
     * primary the image URL.
     */
    String leftTitle;
    String rightTitle1;
    String rightTitle2;
    String rightTitle3;
    String leftDescription;
    String rightDescription1;
    String rightDescription2;
    String rightDescription3;
    String leftImageUrl;
    String rightImageUrl1;
    String rightImageUrl2;
    String rightImageUrl3;

    /**
     * The left slot and the first two right slots hide their whole layout when the URL is empty;
     * randomLayout wraps all four slots.
     */
    RelativeLayout leftLayout;
    RelativeLayout rightLayout1;
    RelativeLayout rightLayout2;
    RelativeLayout randomLayout;

    TextView leftTitleView;
    TextView rightTitleView1;
    TextView rightTitleView2;
    TextView rightTitleView3;
    ImageView leftImage;
    ImageView rightImage1;
    ImageView rightImage2;
    ImageView rightImage3;
    ArrayList<Object> placeholderItems = new ArrayList<Object>();
    /**
     * Entries here feed the handler, which needs at least four of them to fill every slot.
     */
    ArrayList<StringTriple> items = new ArrayList<StringTriple>();
    /**
     * Rebuilt on each message 0 as a permutation of 0 to items.size() minus 1.
     */
    ArrayList<Integer> randomIndices;
    LinearLayout selectAppsLayout;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * handleMessage touches views on the UI thread.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg)
        {
            // Only what equal to 0 does anything; every other value falls into default and is
            // dropped.
            switch (msg.what)
            {
                default:
                    break;
                case 0:
                    try{
                        // Each of the four blocks repeats the size check, so with one to three
                        // items a later randomIndices.get throws. With 2 items, slots 0 and 1
                        // fill, get(2) throws, and the catch hides the whole group.
                        if(items.size()>0) {
                            randomLayout.setVisibility(View.VISIBLE);
                            int no = items.size();

                            // Builds a random permutation of all item indices
                            Random random = new Random();
                            randomIndices = new ArrayList<Integer>();
                            // Rejection sampling: when a drawn index is already present, i--
                            // repeats the step. With no = 3 and draws 2, 2, 0, 1 the list becomes
                            // [2, 0, 1].
                            for (int i = 0; i < no; i++) {
                                int randomIndex = random.nextInt(no);
                                if (randomIndices.contains(randomIndex)) {
                                    i--;
                                } else {
                                    randomIndices.add(randomIndex);
                                }
                            }


                            Log.e("Left Random No ::", String.valueOf(randomIndices.get(0)));
                            // A null field in the chosen item throws on trim(); the catch below
                            // handles it.
                            leftTitle = items.get(randomIndices.get(0)).secondary.trim();
                            leftDescription = items.get(randomIndices.get(0)).tertiary.trim();
                            leftImageUrl = items.get(randomIndices.get(0)).primary.trim();

                            leftTitleView.setText(leftTitle);

                            // An empty URL hides the title along with the image, because the whole
                            // layout is hidden.
                            if (leftImageUrl.length() > 0) {
                                leftLayout.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(leftImageUrl, leftImage, imageOptions);

                            } else {
                                leftLayout.setVisibility(View.GONE);
                            }
                        }
                        else{
                            leftLayout.setVisibility(View.GONE);
                        }

                        if(items.size()>0) {
                            randomLayout.setVisibility(View.VISIBLE);
                            Log.e("Right Random No ::", String.valueOf(randomIndices.get(1)));
                            rightTitle1 = items.get(randomIndices.get(1)).secondary.trim();
                            rightDescription1 = items.get(randomIndices.get(1)).tertiary.trim();
                            rightImageUrl1 = items.get(randomIndices.get(1)).primary.trim();

                            rightTitleView1.setText(rightTitle1);

                            if (rightImageUrl1.length() > 0) {
                                rightLayout1.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(rightImageUrl1, rightImage1, imageOptions);
                            } else {
                                rightLayout1.setVisibility(View.GONE);
                            }
                        }
                        else{
                            rightLayout1.setVisibility(View.GONE);
                        }

                        if(items.size()>0) {
                            randomLayout.setVisibility(View.VISIBLE);
                            Log.e("Right Random No ::", String.valueOf(randomIndices.get(2)));
                            rightTitle2 = items.get(randomIndices.get(2)).secondary.trim();
                            rightDescription2 = items.get(randomIndices.get(2)).tertiary.trim();
                            rightImageUrl2 = items.get(randomIndices.get(2)).primary.trim();

                            rightTitleView2.setText(rightTitle2);

                            if (rightImageUrl2.length() > 0) {
                                rightLayout2.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(rightImageUrl2, rightImage2, imageOptions);
                            } else {
                                rightLayout2.setVisibility(View.GONE);
                            }
                        }
                        else{
                            rightLayout2.setVisibility(View.GONE);
                        }

                        if(items.size()>0) {
                            randomLayout.setVisibility(View.VISIBLE);
                            Log.e("Right Random No ::", String.valueOf(randomIndices.get(3)));
                            rightTitle3 = items.get(randomIndices.get(3)).secondary.trim();
                            rightDescription3 = items.get(randomIndices.get(3)).tertiary.trim();
                            rightImageUrl3 = items.get(randomIndices.get(3)).primary.trim();

                            rightTitleView3.setText(rightTitle3);

                            if (rightImageUrl3.length() > 0) {
                                // The fourth slot toggles the image view alone, so its title stays
                                // visible when its URL is empty.
                                rightImage3.setVisibility(View.VISIBLE);
                                imageLoader.displayImage(rightImageUrl3, rightImage3, imageOptions);
                            } else {
                                rightImage3.setVisibility(View.GONE);
                            }
                        }
                        else{
                            rightImage3.setVisibility(View.GONE);
                        }

                    }catch (Exception e)
                    {
                        // INVISIBLE keeps the group's space in the layout, unlike GONE.
                        randomLayout.setVisibility(View.INVISIBLE);
                    }

                    try {
                        // Only an exception from the connectivity check is shown, as a toast with
                        // its text.
                        NetworkUtils.isNetworkConnected(MS_activityhome.this);
                    } catch (Exception e)
                    {
                        Toast.makeText(MS_activityhome.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
            }
        }
    };

    boolean loaded = false;
    /**
     * Shared singleton loader; setupScreen initialises it, and that must happen before the handler
     * calls displayImage.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private void setupScreen()
    {

        settingsButton = findViewById(R.id.btn_seeting_p);
        voiceButton = findViewById(R.id.btstart_voice);
        rateButton = findViewById(R.id.bt_rate_ap);

        selectAppsLayout = findViewById(R.id.select_aap_r);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        selectAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MS_activityhome.this, MS_installedappactivty.class);
                AdManager.startActivityWithAd(intent, MS_activityhome.this, true, false);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        // On setup, a stored true starts the service at once and switches the icon to the active
        // state.
        serviceEnabled = PrefUtils.getBoolean("IS_SERVICE", MS_activityhome.this);
        if(serviceEnabled){
            startService(new Intent(MS_activityhome.this,MS_newService.class));
            voiceButton.setImageResource(R.drawable.ic_notifications_active_black_24dp);
        }
        else{
            voiceButton.setImageResource(R.drawable.ic_notifications_off_black_24dp);
        }

        // The language field keeps the empty value it read; only the stored preference gets
        // "English(US)".
        language = PrefUtils.getString("LANGUAGE", getApplicationContext());

        if(language.equals("")){
            PrefUtils.putString("LANGUAGE","English(US)",getApplicationContext());
        }

        beforeText = PrefUtils.getString("BEFORE_TEXT", getApplicationContext());
        afterText = PrefUtils.getString("AFTER_TEXT", getApplicationContext());

        if(beforeText.equals("")){
            PrefUtils.putString("BEFORE_TEXT","notification",getApplicationContext());
        }

        if(afterText.equals("")){
            PrefUtils.putString("AFTER_TEXT","Thank You.",getApplicationContext());
        }

        settingsButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {

                Intent intent = new Intent(MS_activityhome.this, MS_activitysetting.class);
                AdManager.startActivityWithAd(intent, MS_activityhome.this, true, false);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        // Any stored pitch or speed at or below zero is replaced by 10; the fields keep the value
        // read before the write.
        pitch = PrefUtils.getInt("SPEACH_PITCH",MS_activityhome.this);
        speed = PrefUtils.getInt("SPEACH_SPEED",MS_activityhome.this);

        if(pitch <=0){
            PrefUtils.putInt("SPEACH_PITCH",10,MS_activityhome.this);
        }

        if(speed <= 0){
            PrefUtils.putInt("SPEACH_SPEED",10,MS_activityhome.this);
        }

        voiceButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {

                // Turning off leaves for the listener settings, and onResume rereads IS_SERVICE on
                // the way back.
                if(serviceEnabled){
                    voiceButton.setImageResource(R.drawable.ic_notifications_off_black_24dp);
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    // serviceEnabled stays true here until onResume reads back the stored false.
                    PrefUtils.putBoolean("IS_SERVICE",false,MS_activityhome.this);

                }
                else{
                    voiceButton.setImageResource(R.drawable.ic_notifications_active_black_24dp);
                    PrefUtils.putBoolean("IS_SERVICE", true, MS_activityhome.this);
                    startService(new Intent(MS_activityhome.this, MS_newService.class));
                    serviceEnabled = true;

                    // Turning on stores the flag and starts the service. The access dialog appears
                    // only after the user has declined it or the access check has set the flag.
                    if(notificationDenied){
                        showAccessDialog();
                    }
                }

                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        // One loading drawable covers the loading, empty-URI and failure states. Images are cached
        // in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 that
        // ARGB_8888 uses.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.exit_sample_loading)
                .showImageForEmptyUri(R.drawable.exit_sample_loading)
                .showImageOnFail(R.drawable.exit_sample_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        NetworkUtils.isNetworkConnected(this);


    }

    public void rateApp()
    {
        AppConfig.enabled = true;
        // The market: scheme only resolves when a store app is installed; otherwise startActivity
        // throws ActivityNotFoundException and the toast is shown.
        String url = "market://details?id=" + getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Set true by onResume when this package holds listener access, or by the dialog's No button.
     * While it is false every onResume shows the dialog; once it is true, turning the voice on
     * shows the dialog again.
     */
    boolean notificationDenied = false;
    /**
     * Mirrors IS_SERVICE as last read in setupScreen or onResume, or as set by the toggle.
     */
    boolean serviceEnabled;

    public void showAccessDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Because the dialog cannot be cancelled, only Yes or No closes it. Yes opens the listener
        // settings without setting the flag, so the next onResume checks access again.
        alertDialog.setTitle("Alert")
                .setMessage("This App requires Notification Access permission.  \n" +
                        "Enable Notification Access to Start the service.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notificationDenied = true;
                    }
                })

                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    private String language;
    private int speed;
    private int pitch;

    public void onBackPressed()
    {
        super.onBackPressed();
        // Back opens MS_start with a plain intent and then closes this screen.
        Intent i = new Intent(MS_activityhome.this,MS_start.class);
        startActivity(i);
        finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homw_fr);
        // Only the presence of the "isaddshow" extra matters, not its value.
        boolean showAd = getIntent().hasExtra("isaddshow");
        AdManager.showInterstitial(showAd);

        AdManager.showBannerAd(R.id.fbbanner_home,this);


        backButton = findViewById(R.id.h_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        // Must run after setContentView, because setupScreen looks up its views by id.
        setupScreen();
    }


    public void onDestroy()
    {
        super.onDestroy();
    }

    public void onResume()
    {
        super.onResume();

        // While firstTimeKey is absent, every resume writes the string "false" under
        // whatsAppEnabledKey.
        if (!AnnouncerPrefs.contains(this, AnnouncerPrefs.firstTimeKey)) {
            AnnouncerPrefs.putString(this, AnnouncerPrefs.whatsAppEnabledKey, "false");
        }
        // Runs before IS_SERVICE is reread below, so access found before the user has turned the
        // voice on or off switches the icon and service on in the same resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            // Lists the packages that hold notification-listener access; a match on this app's own
            // package means access is granted.
            for (String packageName : NotificationManagerCompat.getEnabledListenerPackages(this)) {
                if (packageName.equals(getPackageName()))
                {
                    notificationDenied = true;
                    // IS_SERVICE is forced to true only when AnnouncerPrefs has no entry under
                    // that key.
                    if (!AnnouncerPrefs.contains(this, "IS_SERVICE")) {
                        PrefUtils.putBoolean("IS_SERVICE", true, MS_activityhome.this);
                    }
                    voiceButton.setImageResource(R.drawable.ic_notifications_active_black_24dp);
                }
            }
        }



        // Reread after the access check, so a true written just above takes effect in this same
        // resume.
        serviceEnabled = PrefUtils.getBoolean("IS_SERVICE", MS_activityhome.this);
        if(serviceEnabled){
            startService(new Intent(MS_activityhome.this,MS_newService.class));
            voiceButton.setImageResource(R.drawable.ic_notifications_active_black_24dp);
        }
        else{
            voiceButton.setImageResource(R.drawable.ic_notifications_off_black_24dp);
        }

        // The dialog reappears on every resume until access is found or the user taps No.
        if(!notificationDenied) {
            showAccessDialog();
        }
    }

}
