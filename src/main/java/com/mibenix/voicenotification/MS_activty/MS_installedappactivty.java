/*
 * Lists the apps that have a launcher entry, leaving out this app and any package the signature
 * checker reports as platform-signed. onCreate starts an AppLoadTask, which calls
 * loadInstalledApps on a worker thread to query the package manager and sort the results by label.
 * showApps then filters those results on the UI thread into appList and binds a new
 * InstallAppAdapter. It hides the progress bar whether or not the load succeeded. The stored
 * INSTALLED_SELECTED flag, which defaults to true, is passed to the adapter.
 */
package com.mibenix.voicenotification.MS_activty;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mibenix.voicenotification.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppInfo;
import unnamed.AppItem;
import unnamed.InstallAppAdapter;
import unnamed.PrefUtils;
import unnamed.SignatureChecker;

public class MS_installedappactivty extends AppCompatActivity {

    /**
     * Ends up holding the last item that showApps added.
     */
    public AppItem selectedApp;
    ImageView backButton;
    ListView listView;
    public SignatureChecker signatureChecker;
    public ProgressBar progressBar;
    /**
     * Reused across loads: showApps clears it before refilling, so running the load again does not
     * duplicate rows.
     */
    public ArrayList<AppItem> appList = new ArrayList<>();
    boolean showSelected = true;

    /**
     * Non-static, so its callbacks can reach the activity's views and list.
     */
    class AppLoadTask extends AsyncTask<Void, String, ArrayList<AppInfo>> {
        private AppLoadTask() {  }

        @Override
        public ArrayList<AppInfo> doInBackground(Void... params) {
            return loadAppsInBackground(params);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(String... output) {
            updateProgress(output);
        }

        @Override
        public void onPostExecute(ArrayList<AppInfo> apps) {
            showApps(apps);
        }
        public ArrayList<AppInfo> loadAppsInBackground(Void... params) {
            return loadInstalledApps();
        }

        /**
         * Runs on the UI thread. A null result from a failed load leaves the list unbound but
         * still hides the progress bar.
         */
        public void showApps(ArrayList<AppInfo> apps) {
            super.onPostExecute(apps);
            if (!(appList == null || appList.isEmpty())) {
                appList.clear();
            }
            if (apps != null) {
                for (AppInfo appInfo : apps) {
                    // apps that pass this check are left out of the list
                    if (!signatureChecker.hasPlatformSignature(appInfo.getPackageName())) {
                        selectedApp = new AppItem(appInfo.getPackageName());
                        appList.add(selectedApp);
                    }
                }
                listAdapter = new InstallAppAdapter(MS_installedappactivty.this, appList, showSelected);
                listView.setAdapter(listAdapter);
            }
            progressBar.setVisibility(View.GONE);
        }

        public void updateProgress(String... output) {
            super.onProgressUpdate(output);
        }
    }

    InstallAppAdapter listAdapter;

    /**
     * Runs on the AsyncTask worker thread. Any exception during the query or while loading labels
     * makes it return null instead of a partial list.
     */
    public ArrayList<AppInfo> loadInstalledApps() {
        try {
            ArrayList<AppInfo> apps = new ArrayList<>();
            PackageManager packageManager = getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
            int i = 0;
            int cnt = 0;
            for (ResolveInfo resolveInfo : resolveInfos) {
                String label = resolveInfo.activityInfo.loadLabel(packageManager).toString();
                String packageName = resolveInfo.activityInfo.packageName;
                // Skips this app's own launcher entry.
                if (!packageName.equals(getPackageName())) {
                    // The counter records each entry's query order, which the sort below makes out
                    // of date.
                    apps.add(new AppInfo(cnt, label, packageName));
                    cnt++;
                }
            }
            Collections.sort(apps, new AppNameComparator());
            // Renumbers positions to match the sorted order: if Maps was added at 0 and Clock at
            // 1, then after sorting Clock gets 0 and Maps gets 1.
            while (i < apps.size()) {
                apps.get(i).setPosition(i);
                i++;
            }
            return apps;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Orders entries by label using the default-locale Collator, so the comparison follows local
     * alphabet rules instead of raw character codes; an entry that is null or has a null label is
     * placed ahead of the one it is compared with.
     */
    static class AppNameComparator implements Comparator<AppInfo> {
        private final Collator collator;

        private AppNameComparator() {
            this.collator = Collator.getInstance();
        }

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            if (object1 == null || object1.getLabel() == null) {
                return -1;
            }
            if (object2 == null || object2.getLabel() == null) {
                return 1;
            }
            return this.collator.compare(object1.getLabel(), object2.getLabel());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_app_ac);
        AdManager.showInterstitial(getIntent().hasExtra("isaddshow"));
        AdManager.showBannerAd(R.id.fbbanner_app, this);
        showSelected = PrefUtils.getBooleanDefaultTrue("INSTALLED_SELECTED", this);
        // Created before the task starts, because showApps uses it when the results arrive.
        signatureChecker = new SignatureChecker(this);
        listView = findViewById(R.id.gridview_image);
        progressBar = findViewById(R.id.progressBar_f);
        backButton = findViewById(R.id.img_back);
        new AppLoadTask().execute();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
