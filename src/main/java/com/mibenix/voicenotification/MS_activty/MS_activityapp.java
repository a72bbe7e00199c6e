/*
 * Shows a tabbed screen where a ViewPager backed by MainPagerAdapter holds the pages and a
 * TabLayout with three tabs sits above it. Two listeners keep the two in step: picking a tab moves
 * the pager, and swiping a page selects the matching tab. The static activity field points at the
 * live instance from the end of onCreate until that same instance is destroyed. The toolbar back
 * icon, the home menu item and the system back key all end in finish().
 */
package com.mibenix.voicenotification.MS_activty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mibenix.voicenotification.R;

import unnamed.AdManager;
import unnamed.MainPagerAdapter;

public class MS_activityapp extends AppCompatActivity implements TabLayout.OnTabSelectedListener
{

    /**
     * Set at the end of onCreate and cleared in onDestroy only when it still refers to this
     * instance, so a newer instance that replaced it keeps its reference.
     */
    public static Activity activity;
    ImageView backIcon;
    public TabLayout tabLayout;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;


    private void prepare() {

    }



    private void goBack() {
        finishActivity();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions are used directly as page indices, so tab 1 shows page 1.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void finishActivity()
    {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    @Override
    public void onDestroy() {
        // The static field keeps no closed screen.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_a);
        prepare();
        AdManager.showBannerAd(R.id.fbbanner_application,this);


        tabLayout = findViewById(R.id.tabLayout_in);

        Toolbar toolbar = findViewById(R.id.toolbar);

        backIcon = findViewById(R.id.icon_toolbar_left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sends the toolbar icon through the same path as the system back key.
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);

        // Hides the title and shows the up arrow, whose clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The order of tabs added here must match the page order in MainPagerAdapter, because
        // positions are mapped one to one in both directions.
        tabLayout.addTab(tabLayout.newTab().setText("Install apps"));
        tabLayout.addTab(tabLayout.newTab().setText("System Apps"));
        tabLayout.addTab(tabLayout.newTab().setText(""));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.viewpager_r);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // Registered only after the adapter is set, so onTabSelected never moves a pager that has no
        // adapter.
        tabLayout.setOnTabSelectedListener(this);
        activity = this;

        // Keeps the selected tab in sync with the swiped page
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getTabAt returns null for a position past the three tabs, so the adapter must
                // not report more pages than there are tabs or select() throws.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_search, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The home item finishes the screen and is still passed on to the superclass.
        if (id == android.R.id.home) {
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }
}
