/*
 * Shows a list of language names from the listlang string array through LanguageAdapter. An
 * interstitial is shown according to the "isaddshow" extra, and a banner ad is always shown. The
 * toolbar back icon closes the screen through the normal back path.
 */
package com.mibenix.voicenotification.MS_activty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenix.voicenotification.R;

import unnamed.AdManager;
import unnamed.LanguageAdapter;

public class MS_activitylanguage extends AppCompatActivity
{
	ImageView backButton;
	ListView languageList;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void prepareWindow(Activity activity)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			activity.getWindow();
		}




	}
	
	private void setupList()
	{
		languageList = findViewById(R.id.lv_language_listview);
		// The adapter gets the application context and the array in resource order.
		languageList.setAdapter(new LanguageAdapter(getApplicationContext(), getResources().getStringArray(R.array.listlang)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called before setContentView so any window setup runs before the content is attached.
		prepareWindow(this);
		setContentView(R.layout.activity_language_ac);

		// Only the presence of the "isaddshow" extra decides the interstitial; its value is never
		// read.
		boolean showAd = getIntent().hasExtra("isaddshow");
		AdManager.showInterstitial(showAd);
		AdManager.showBannerAd(R.id.fbbanner_lan,this);

		setupList();

		backButton = findViewById(R.id.l_image_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		

	}
}
