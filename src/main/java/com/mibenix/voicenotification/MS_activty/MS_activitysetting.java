/*
 * Lets the user set the phrase spoken before and after a notification, along with the speech rate
 * and pitch, and play a sample of each phrase. initViews loads the stored values into the fields
 * and seek bars. It then attaches listeners that write every change straight back through
 * PrefUtils, so the preferences are the only shared state and there is no separate save step.
 * speak re-reads those preferences and the stored language on each tap. It feeds them to the
 * single TextToSpeech engine, which initViews creates and onDestroy shuts down. Two rows on the
 * screen open the app list and the language screen.
 */
package com.mibenix.voicenotification.MS_activty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenix.voicenotification.R;

import java.util.Locale;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.AdManager;
import unnamed.PrefUtils;

public class MS_activitysetting extends AppCompatActivity implements TextToSpeech.OnInitListener{

    private DiscreteSeekBar pitchSeekBar, speedSeekBar;
    private ImageView beforeSpeakButton, afterSpeakButton;
    private LinearLayout appLayout, languageLayout;
    /**
     * These hold the raw seek bar values as stored; speak divides them by 10 to get the engine's
     * rate and pitch.
     */
    private int speed, pitch;
    public EditText beforeTextInput, afterTextInput;
    AudioManager audioManager;
    /**
     * Created with this activity as its init listener, but onInit ignores the status it receives.
     */
    TextToSpeech tts;
    ImageView backButton;
    @SuppressLint("WrongConstant")
    private void initViews() {
        speed = PrefUtils.getInt("SPEACH_SPEED", this);
        pitch = PrefUtils.getInt("SPEACH_PITCH", this);
        appLayout = findViewById(R.id.main_applayout);
        languageLayout = findViewById(R.id.rlanguage_layout);
        speedSeekBar = findViewById(R.id.sp_speedseekbar);
        pitchSeekBar = findViewById(R.id.sp_pitch_r_seekbar);
        beforeTextInput = findViewById(R.id.ed_before_min);
        afterTextInput = findViewById(R.id.ed_after_text);
        beforeSpeakButton = findViewById(R.id.speak_be_second);
        afterSpeakButton = findViewById(R.id.speak_f_firse);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Sets the ring stream to index 10 with no flags, so no volume panel or sound goes with
        // the change; this runs each time the screen is built.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 10, 0);
        tts = new TextToSpeech(this, this);
        // Progress is restored before the change listeners are attached further down, so restoring
        // it does not write the same values back.
        speedSeekBar.setProgress(speed);
        pitchSeekBar.setProgress(pitch);
        beforeSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(beforeTextInput.getText().toString());
            }
        });
        afterSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(afterTextInput.getText().toString());
            }
        });
        String afterTxt = PrefUtils.getString("AFTER_TEXT", getApplicationContext());
        String beforeTxt = PrefUtils.getString("BEFORE_TEXT", getApplicationContext());
        // An empty stored string means nothing has been saved yet, so a default phrase is shown
        // instead; that default is only saved once the user edits the field.
        if (beforeTxt.length() > 0) {
            beforeTextInput.setText(beforeTxt);
        }
        else {
            beforeTextInput.setText("Notification.");
        }
        if (afterTxt.length() > 0) {
            afterTextInput.setText(afterTxt);
        } else {
            afterTextInput.setText("Thank you.");
        }
        // Puts the cursor after the loaded text, so typing adds to the end instead of starting at
        // the front.
        beforeTextInput.setSelection(beforeTextInput.getText().length());
        afterTextInput.setSelection(afterTextInput.getText().length());
        // Attached after setText, so loading the fields triggers no save; from here on, every
        // keystroke overwrites BEFORE_TEXT.
        beforeTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                PrefUtils.putString("BEFORE_TEXT", s.toString(), getApplicationContext());
            }
        });
        // The closing phrase is saved the same way, on each keystroke, under AFTER_TEXT.
        afterTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                PrefUtils.putString("AFTER_TEXT", s.toString(), getApplicationContext());
            }
        });
        // Stores every change, whether the user made it or not, as the raw integer; speak scales
        // it later, so a value of 15 becomes rate 1.5.
        speedSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) { }
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                PrefUtils.putInt("SPEACH_SPEED", value, MS_activitysetting.this);
            }
        });
        // Pitch is saved the same way; a stored 8 gives pitch 0.8 in speak.
        pitchSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) { }
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                PrefUtils.putInt("SPEACH_PITCH", value, MS_activitysetting.this);
            }
        });
        appLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MS_activitysetting.this, MS_activityapp.class));
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The language screen opens through AdManager, while the app list above opens with
                // a plain startActivity.
                AdManager.startActivityWithAd(new Intent(MS_activitysetting.this, MS_activitylanguage.class), 
                        MS_activitysetting.this, true, false);
            }
        });
    }

    @Override
    public void onInit(int status) { }



    /**
     * Speaks the given text with the current stored settings; since it reads the preferences on
     * every call, a language or slider change applies on the next tap without reopening the
     * screen.
     */
    public void speak(String speechText) {
        String langName = PrefUtils.getString("LANGUAGE", getApplicationContext());
        // Matches the exact display names stored under LANGUAGE; any other value, including an
        // empty one, falls through to US English.
        if (langName.equals("English(US)")) {
            tts.setLanguage(Locale.US);
        } else {
            if (langName.equals("English(UK)")) {
                tts.setLanguage(Locale.UK);
            } else {
                if (langName.equals("French")) {
                    tts.setLanguage(Locale.FRANCE);
                } else {
                    if (langName.equals("German")) {
                        tts.setLanguage(Locale.GERMANY);
                    } else {
                        if (langName.equals("Japanese")) {
                            tts.setLanguage(Locale.JAPAN);
                        } else {
                            if (langName.equals("Chinese")) {
                                tts.setLanguage(Locale.CHINA);
                            } else {
                                tts.setLanguage(Locale.US);
                            }
                        }
                    }
                }
            }
        }
        // Dividing by 10f maps stored integers onto the engine's scale, where 1.0 is normal: 10
        // gives 1.0, 20 gives 2.0, and 5 gives 0.5.
        float speak_speed = PrefUtils.getInt("SPEACH_SPEED", getApplicationContext()) / 10f;
        float pitch = PrefUtils.getInt("SPEACH_PITCH", getApplicationContext()) / 10f;
        tts.setSpeechRate(speak_speed);
        tts.setPitch(pitch);
        // A new tap cuts off any utterance still playing.
        tts.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the engine that initViews created, before the activity goes away.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because initViews looks up its views by
        // id.
        setContentView(R.layout.activity_setting_s_new);
        initViews();
        AdManager.showInterstitial(getIntent().hasExtra("isaddshow"));
        AdManager.showBannerAd(R.id.fbbanner_setting, this);
        backButton = findViewById(R.id.setting_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
