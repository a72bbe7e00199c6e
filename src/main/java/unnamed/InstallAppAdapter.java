/*
 * Backs a ListView of AppItem rows, each showing the app's label, its icon and a check image whose
 * state mirrors the MyData table. Rows are drawn through InstalledAppAdapter's holder on the
 * install_app_ad_iteam layout, so that layout needs the same view ids and a circular image view
 * for the icon. In check mode every bind also writes its package into the table; otherwise a bind
 * only reads the table. Rows get no click handler here, so this adapter never removes a saved
 * package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.mibenix.voicenotification.R;

import java.util.ArrayList;
import java.util.List;

public class InstallAppAdapter extends BaseAdapter {

    static AppDatabase appDb;
    public Context context;
    LayoutInflater inflater;

    private ArrayList<AppItem> cachedApps = null;
    private ArrayList<AppItem> pendingApps = new ArrayList<AppItem>();

    boolean checkMode = true;

    public ArrayList<AppItem> displayedApps = new ArrayList<AppItem>();
    public ArrayList<AppItem> selectedApps = new ArrayList<AppItem>();
    private int lastInsertId;

    public InstallAppAdapter(Context context, ArrayList<AppItem> list, boolean check) {
        // Keeps the caller's list itself, not a copy, so later changes by the caller show up in
        // getCount and getView.
        this.displayedApps = list;
        this.context = context;
        this.checkMode = check;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A copy of the list as it was first given.
        cachedApps = new ArrayList<AppItem>();
        cachedApps.addAll(displayedApps);
    }

    public static Drawable getAppIcon(Context context, String packageName) {

        // Any failure yields null, and Glide is then handed null for the icon.
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {

        }
        return icon;
    }

    public AppItem getAppItem(int position) {
        return displayedApps.get(position);
    }

    /**
     * Opens a handle, scans all saved rows and closes it on every call, and it assigns the static
     * appDb.
     */
    public boolean isSaved(List<AppItem> displayedApps, int pos) {

        // The displayedApps parameter hides the field; pos indexes the list that is passed in.
        appDb = new AppDatabase(context);
        appDb.open();
        ArrayList<AppItem> data = appDb.getAllApps();
        appDb.close();
        if (data == null)
            return false;

        for (AppItem app : data) {
            // Exact, case-sensitive match: a saved "org.sample.notes" matches only a row whose
            // package is exactly that string.
            if (app.packageName.equals(displayedApps.get(pos).packageName))
                return true;
        }

        return false;
    }

    @Override
    public int getCount() {
        return displayedApps.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        final InstalledAppAdapter.InstalledAppHolder holder;

        if (rowView == null) {
            // With no parent given, the root's layout attributes from the XML are not applied.
            rowView = inflater.inflate(R.layout.install_app_ad_iteam, null);
            holder = new InstalledAppAdapter.InstalledAppHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (InstalledAppAdapter.InstalledAppHolder) rowView.getTag();
        }
        final PackageManager packageManager =context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(displayedApps.get(position).packageName, PackageManager.GET_META_DATA);
            String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
            holder.nameView.setText(applicationName);
        } catch (final PackageManager.NameNotFoundException e) {
            // An uninstalled package is shown by its package name instead of a label.
            holder.nameView.setText(displayedApps.get(position).packageName);
            e.printStackTrace();
        }
        Glide.with(context)
                .load(getAppIcon(context, displayedApps.get(position).packageName))
                .into(holder.iconView);

        // A bind in check mode saves the package unless it is saved already, so scrolling adds no
        // duplicates.
        if (checkMode) {
            holder.checkBox.setTag("yes");
            holder.checkBox.setImageResource(R.drawable.check);
            // isSaved opens and scans the table, then a second handle does the insert, so binding
            // a new row costs two database opens.
            if (!isSaved(displayedApps, position)) {
                AppDatabase appDb = new AppDatabase(context);
                appDb.open();
                lastInsertId = appDb.insertApp(displayedApps.get(position).packageName);
                appDb.close();
            }
        } else {
            // Outside check mode, the image only reports whether the package is saved.
            if (isSaved(displayedApps, position)) {
                holder.checkBox.setImageResource(R.drawable.check);
                holder.checkBox.setTag("yes");
            } else {
                holder.checkBox.setImageResource(R.drawable.uncheck);
                holder.checkBox.setTag("no");
            }
        }

        return rowView;
    }

}
