/*
 * Gives tests a fake set of installed launcher apps and ways to read the app list and the saved
 * apps back. install registers an "android" package with the shared platform signature, then the
 * app signed either the same way or differently, with its Main activity, a blue icon and a
 * MAIN/LAUNCHER filter so launcher queries find it. rows and tap drive the list through its
 * adapter, and saved reads what AppDatabase holds.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannedString;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenix.voicenotification.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: installs launcher apps in Robolectric's package manager and reads the app lists
 * and MyData.
 */
public class TestApps {

    /**
     * Shared by "android" and every platform app; the other signature string differs, so
     * non-platform apps never match it.
     */
    private static final Signature platform = new Signature("0a0b");

    /**
     * Installs a launcher app with a styled label; a platform app is a system app signed like the
     * "android" package.
     */
    public static void install(String packageName, String label, boolean isPlatform) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // Installed on every call, so even the first app has an "android" package to compare
        // signatures with.
        PackageInfo android = new PackageInfo();
        android.packageName = "android";
        android.signatures = new Signature[] {platform};
        shadowOf(packageManager).installPackage(android);

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {isPlatform ? platform : new Signature("0c0d")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = new SpannedString(label);
        info.applicationInfo.flags = isPlatform ? ApplicationInfo.FLAG_SYSTEM : 0;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        // The activity points at the same ApplicationInfo object, so its label and system flag
        // match the package's.
        activity.applicationInfo = info.applicationInfo;
        shadowOf(packageManager).installPackage(info);
        shadowOf(packageManager).addOrUpdateActivity(activity);
        // A blue ColorDrawable gives each app an icon to load.
        shadowOf(packageManager).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The filter's component is built from the same activity.name that was added just above.
        shadowOf(packageManager).addIntentFilterForActivity(new ComponentName(packageName, activity.name), launcher);
    }

    /**
     * Each row of the list as "name|yes" or "name|no", its saved mark.
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Passing null as convertView makes the adapter build a fresh row for each index, with no
        // view reused between rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The tag is concatenated as it stands, so a row for "Maps" whose tag is "yes" gives
            // "Maps|yes".
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + "|"
                    + row.findViewById(R.id.img_cb).getTag());
        }
        return rows;
    }

    /**
     * Taps the row's check area, as the user does to save or remove the app.
     */
    public static void tap(View row) {
        // The click goes to the check layout inside the row, so only the handler on that layout
        // runs.
        row.findViewById(R.id.main_cb_layout).performClick();
    }

    /**
     * Opens a new AppDatabase on the test application and returns the package names in getAllApps
     * order; it is empty when no app is saved.
     */
    public static List<String> saved() {
        AppDatabase appDb = new AppDatabase(RuntimeEnvironment.getApplication());
        appDb.open();
        List<String> packages = new ArrayList<>();
        for (AppItem app : appDb.getAllApps()) {
            packages.add(app.packageName);
        }
        return packages;
    }
}
