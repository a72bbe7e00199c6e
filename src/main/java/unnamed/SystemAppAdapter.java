/*
 * Repeats InstalledAppAdapter's list behavior with its own copy of every field and method. It uses
 * the SYSTEM_SELECTED flag, draws rows through SystemAppHolder with a plain ImageView icon, and
 * lets an insert failure on click escape. The redeclared fields hide the parent's, so the parent
 * constructor fills one set and this constructor fills a second. getView, filter, isSaved and the
 * count and item methods all read only the second set.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mibenix.voicenotification.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemAppAdapter extends InstalledAppAdapter {

    /**
     * These hide the parent fields of the same names; code in InstalledAppAdapter still reads its
     * own.
     */
    static AppDatabase appDb;
    public Context context;
    LayoutInflater inflater;

    public ArrayList<AppItem> savedApps;

    private ArrayList<AppItem> allApps = null;
    private ArrayList<AppItem> pendingApps = new ArrayList<AppItem>();

    boolean checkMode = true;

    public ArrayList<AppItem> displayedApps = new ArrayList<AppItem>();
    public ArrayList<AppItem> selectedApps = new ArrayList<AppItem>();
    private int lastInsertId;

    public SystemAppAdapter(Context context, ArrayList<AppItem> list, boolean check) {
        // The parent constructor runs first and takes its own snapshot of the same list.
        super(context, list, check);
        // The same list object the parent holds, so filter here also changes the parent's shown
        // list and the caller's list.
        this.displayedApps = list;
        this.context = context;
        this.checkMode = check;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allApps = new ArrayList<AppItem>();
        allApps.addAll(displayedApps);
    }

    /**
     * Static, so this method hides the parent's rather than overriding it; the call in getView
     * resolves here.
     */
    public static Drawable getAppIcon(Context context, String packageName){

        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        }
        catch (Exception e) {

        }
        return icon;
    }

    public AppItem getAppItem(int position) {
        return displayedApps.get(position);
    }

    /**
     * Overrides the parent's filter and narrows from this class's snapshot: "Core" becomes "core"
     * and matches any package containing that text.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        displayedApps.clear();
        if (charText.length() == 0) {
            displayedApps.addAll(allApps);
        } else {
            for (AppItem app : allApps) {
                if (app.packageName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    displayedApps.add(app);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A fresh handle, closed again after a full table scan, on each call.
     */
    public boolean isSaved(List<AppItem> displayedApps, int pos) {

        // Assigns this class's static appDb, which is separate from the parent's.
        appDb = new AppDatabase(context);
        appDb.open();
        ArrayList<AppItem> data = appDb.getAllApps();
        appDb.close();
        if (data == null)
            return false;

        for (AppItem app : data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        final SystemAppHolder holder;

        if (rowView == null) {
            // With no parent given, the root's layout attributes from the XML are not applied.
            rowView = inflater.inflate(R.layout.add_app_item, null);
            holder = new SystemAppHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (SystemAppHolder) rowView.getTag();
        }
        final PackageManager packageManager =context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(displayedApps.get(position).packageName, PackageManager.GET_META_DATA);
            String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
            holder.nameView.setText(applicationName);
        } catch (final PackageManager.NameNotFoundException e) {
            // An uninstalled package is shown by its package name.
            holder.nameView.setText(displayedApps.get(position).packageName);
            e.printStackTrace();
        }
        Glide.with(context)
                .load(getAppIcon(context, displayedApps.get(position).packageName))
                .into(holder.iconView);

        // In check mode each bind saves the package unless it is saved already, so a package
        // scrolled into view twice still has one row.
        if (checkMode) {
            holder.checkBox.setTag("yes");
            holder.checkBox.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            // A new package costs two opens: one inside isSaved and one for the insert.
            if (!isSaved(displayedApps, position)) {
                AppDatabase appDb = new AppDatabase(context);
                appDb.open();
                lastInsertId = appDb.insertApp(displayedApps.get(position).packageName);
                appDb.close();
            }
        } else {
            if (isSaved(displayedApps, position)) {
                holder.checkBox.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
                holder.checkBox.setTag("yes");
            } else {
                holder.checkBox.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                holder.checkBox.setTag("no");
            }
        }
        // A row shown checked counts as selected, so checking the others one by one selects all.
        if (holder.checkBox.getTag().equals("yes") && !selectedApps.contains(displayedApps.get(position))) {
            selectedApps.add(displayedApps.get(position));
        }

        // Set on every bind, capturing this position and holder, so a recycled row's handler acts
        // on the item it was last bound to.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (holder.checkBox.getTag().toString().equalsIgnoreCase("no")) {
                    // Unlike the installed-app list, this insert is not wrapped in a try, so any
                    // failure propagates out of the click. It takes a handle of its own.
                    AppDatabase appDb = new AppDatabase(context);
                    appDb.open();
                    appDb.insertApp(displayedApps.get(position).packageName);
                    appDb.close();

                    holder.checkBox.setTag("yes");
                    holder.checkBox.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
                    selectedApps.add(displayedApps.get(position));

                    // Example: with 4 rows shown and 3 selected, checking the fourth sets
                    // SYSTEM_SELECTED true; after a filter, the comparison uses the filtered list.
                    if (selectedApps.size() == displayedApps.size()) {
                        PrefUtils.putFlag("SYSTEM_SELECTED", true, context);
                    }
                } else {
                    // Any uncheck clears the all-selected flag before the delete runs.
                    PrefUtils.putFlag("SYSTEM_SELECTED", false, context);
                    AppDatabase appDb = new AppDatabase(context);
                    appDb.open();
                    savedApps = appDb.getAllApps();
                    try {
                        // remove the saved entries of the clicked app
                        for (int s = 0; s < savedApps.size(); s++) {
                            // Every row holding this package is deleted, so duplicates saved
                            // earlier are removed as well.
                            if (savedApps.get(s).packageName.equals(displayedApps.get(position).packageName)) {
                                appDb.deleteApp(savedApps.get(s).id);
                            }
                        }

                    } catch (Exception e) {

                    }
                    appDb.close();
                    // Removes by identity, because AppItem does not override equals.
                    selectedApps.remove(displayedApps.get(position));
                    holder.checkBox.setTag("no");
                    holder.checkBox.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
                }


            }
        });



        return rowView;
    }

    /**
     * Holder for add_app_item. app_icon must be an ImageView and main_cb_layout a
     * LinearLayout.
     */
    public static class SystemAppHolder {

        public TextView nameView;
        public final ImageView iconView;
        public final LinearLayout checkLayout;
        public final ImageView checkBox;

        /**
         * The layout must have all four ids, or the lookups return null.
         */
        public SystemAppHolder(View rowView) {
            nameView = rowView.findViewById(R.id.app_name);
            iconView = rowView.findViewById(R.id.app_icon);
            checkLayout = rowView.findViewById(R.id.main_cb_layout);
            checkBox = rowView.findViewById(R.id.img_cb);
        }
    }
}
