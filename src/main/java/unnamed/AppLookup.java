/*
 * Reads app data from the package manager: the icon and label for a package name, and the packages
 * of non-system apps that have a launcher entry. A lookup of an unknown package returns this app's
 * launcher icon or an empty label instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibenix.voicenotification.R;

import java.util.ArrayList;
import java.util.List;

public class AppLookup {

    Context context;

    public AppLookup(Context context) {
        this.context = context;
    }

    public Drawable getAppIcon(String packageName) {

        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            // The fallback means callers get a drawable even when the package is not installed.
            icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
        }
        return icon;
    }

    public List<String> getLauncherPackages() {

        List<String> packages = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // get the list
        PackageManager packageManager = context.getPackageManager();
        // Returns one entry per launcher activity, so an app with two launcher activities is added
        // twice.
        List<ResolveInfo> launcherApps = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo app : launcherApps) {
            // Get the application info from the resolve info.
            ActivityInfo activity = app.activityInfo;
            if (!isSystemApp(app)) {
                packages.add(activity.applicationInfo.packageName);
            }
        }
        return packages;
    }

    public boolean isSystemApp(ResolveInfo packageInfo) {
        // Tests the FLAG_SYSTEM bit of the application that owns the resolved activity.
        return (packageInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public String getAppLabel(String packageName) {
        // Returned unchanged when the package is not found.
        String appLabel = "";
        PackageManager packageManager =context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo( packageName, 0);
            if (applicationInfo != null) {
                appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appLabel;
    }
}
