/*
 * Backs a ListView of apps whose check markers mirror the MyData table, and keeps selectedApps in
 * step with the rows shown checked. A bind in check mode saves each package it shows. A click on
 * the check area inserts the package or deletes every row saved for it, then updates the
 * INSTALLED_SELECTED flag through PrefUtils. filter narrows the shown list by package name,
 * rebuilding it from a snapshot taken in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mibenix.voicenotification.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InstalledAppAdapter extends BaseAdapter{

    static AppDatabase appDb;
    public Context context;
    LayoutInflater inflater;
    /**
     * Filled only when a click unchecks a row, with the rows read at that moment.
     */
    public ArrayList<AppItem> savedApps;

    /**
     * A snapshot of the starting list; filter rebuilds the shown list from it.
     */
    private ArrayList<AppItem> allApps = null;
    private ArrayList<AppItem> pendingApps = new ArrayList<AppItem>();

    boolean checkMode = true;

    public ArrayList<AppItem> displayedApps = new ArrayList<AppItem>();
    /**
     * selectedApps compares items by identity, because AppItem does not override equals.
     */
    public ArrayList<AppItem> selectedApps = new ArrayList<AppItem>();
    private int lastInsertId;

    public InstalledAppAdapter(Context context, ArrayList<AppItem> list , boolean check) {
        // The same list object the caller passed, so filter's clear and refill change the caller's
        // list as well.
        this.displayedApps = list;
        this.context = context;
        this.checkMode = check;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        allApps = new ArrayList<AppItem>();
        allApps.addAll(displayedApps);
    }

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

    public void filter(String charText) {
        // Both sides are lowercased with the default locale, so the match ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        displayedApps.clear();
        // An empty query restores every app from the snapshot.
        if (charText.length() == 0) {
            displayedApps.addAll(allApps);
        } else {
            for (AppItem app : allApps) {
                // Only package names are searched, not labels: "NOTES" becomes "notes" and matches
                // "org.sample.notes".
                if (app.packageName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    displayedApps.add(app);
                }
            }
        }
        // Redraws the list so that getCount and getView see the new contents.
        notifyDataSetChanged();
    }

    /**
     * Opens a fresh database handle, reads every saved row and closes it on each call, then
     * matches by exact package name.
     */
    public boolean isSaved(List<AppItem> displayedApps, int pos) {

        // The displayedApps parameter hides the field, and the static appDb is reassigned on each
        // call.
        appDb = new AppDatabase(context);
        appDb.open();
        ArrayList<AppItem> data = appDb.getAllApps();
        appDb.close();
        if (data == null)
            return false;

        for (AppItem app : data) {
            // Exact, case-sensitive comparison of package names.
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

        final InstalledAppHolder holder;

        if (rowView == null) {
            // With no parent given, the root's layout attributes from the XML are not applied.
            rowView = inflater.inflate(R.layout.add_app_item, null);
            holder = new InstalledAppHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (InstalledAppHolder) rowView.getTag();
        }
        final PackageManager packageManager = context.getPackageManager();
        Log.e("packagemanager",""+packageManager);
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

        // In check mode each bind marks the row checked and saves the package unless it is saved
        // already, so rows rebound on scroll add no second row.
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

                // The tag, not the database, decides which branch runs.
                if (holder.checkBox.getTag().toString().equalsIgnoreCase("no")) {
                    try {
                        // A handle of its own for this insert. Failures are swallowed, so the
                        // marker still flips to checked.
                        AppDatabase appDb = new AppDatabase(context);
                        appDb.open();
                        appDb.insertApp(displayedApps.get(position).packageName);
                        appDb.close();

                    } catch (Exception e) {

                    }

                    holder.checkBox.setTag("yes");
                    holder.checkBox.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
                    selectedApps.add(displayedApps.get(position));

                    // Example: with 3 rows shown and 2 already selected, checking the third makes
                    // both sizes 3 and sets INSTALLED_SELECTED true. The count is compared with
                    // the rows shown now, so after a filter it refers to the filtered list.
                    if (selectedApps.size() == displayedApps.size()) {
                        PrefUtils.putFlag("INSTALLED_SELECTED", true, context);
                    }
                } else {
                    // Any uncheck clears the all-selected flag first, before the delete.
                    PrefUtils.putFlag("INSTALLED_SELECTED", false, context);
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
                         Log.e("adapter",""+e);
                    }
                    appDb.close();
                    // Removes by identity; if the item was never added, the list stays unchanged.
                    selectedApps.remove(displayedApps.get(position));
                    holder.checkBox.setTag("no");
                    holder.checkBox.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);


                }


            }
        });



        return rowView;
    }

   /**
    * Caches a row's views. Every layout inflated with this holder needs these ids, with a
    * CircleImageView as app_icon and a LinearLayout as main_cb_layout.
    */
   public static class InstalledAppHolder {

        public TextView nameView;
        public final CircleImageView iconView;
        public final LinearLayout checkLayout;
        public final ImageView checkBox;

        public InstalledAppHolder(View rowView) {
            nameView =  rowView.findViewById(R.id.app_name);
            iconView =  rowView.findViewById(R.id.app_icon);
            checkLayout = rowView.findViewById(R.id.main_cb_layout);
            checkBox =  rowView.findViewById(R.id.img_cb);
        }
    }
}
