/*
 * Lists the launcher apps that this tab keeps (here, those without the platform signature) and
 * lets the user switch between selecting all of them and none. onCreateView reads the stored
 * select-all state and starts LoadAppsTask, whose background step calls loadInstalledApps and
 * whose completion step filters the result through listed() into items and builds the adapter. The
 * options menu toggles selectAll, rebuilds the adapter, writes every listed package to AppDatabase
 * or clears it, and saves the state under selectedKey(). Typing in the search field filters the
 * current adapter.
 */
package unnamed;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.mibenix.voicenotification.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InstalledAppsFragment extends Fragment {
    /**
     * Created in onCreateView before the load task starts, because listed() needs it when
     * onAppsLoaded runs.
     */
    public SignatureChecker signatureChecker;
    /**
     * Holds only the apps that passed listed(). It stays empty until the first load finishes and
     * is cleared on each reload.
     */
    public ArrayList<AppItem> items = new ArrayList<AppItem>();
    public AppItem currentItem;
    public ProgressBar progressBar;
    ListView listView;
    InstalledAppAdapter adapter;
    MenuItem selectAllItem;
    /**
     * The true initial value is replaced from the preference in onCreateView and again in
     * onPrepareOptionsMenu.
     */
    boolean selectAll = true;
    private TextView searchText;

    /**
     * The preference that keeps this tab's select-all state.
     */
    String selectedKey() {
        return "INSTALLED_SELECTED";
    }

    /**
     * Whether a launcher app belongs in this tab: here those without the platform signature.
     */
    boolean listed(String packageName) {
        return !signatureChecker.hasPlatformSignature(packageName);
    }

    /**
     * The list's adapter over a copy of items, in check mode while selectAll is set. Its filter
     * works on the copy, so items keeps every listed app.
     */
    InstalledAppAdapter newAdapter() {
        return new InstalledAppAdapter(getActivity(), new ArrayList<AppItem>(items), selectAll);
    }

    /**
     * Runs on the background thread. Any exception gives null, which onAppsLoaded treats as
     * nothing to show. Ids follow query order and positions follow sorted order, so they can
     * differ. For example, a query yielding B (id 0) then A (id 1) ends with A at position 0
     * holding id 1.
     */
    public ArrayList<AppInfo> loadInstalledApps() {
        try {
            final ArrayList<AppInfo> installedApps = new ArrayList<AppInfo>();
            final PackageManager packageManager = getActivity().getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resInfos = packageManager.queryIntentActivities(
                    mainIntent, PackageManager.GET_META_DATA);
            int id = 0;
            for (ResolveInfo resInfo : resInfos) {
                final String label = resInfo.activityInfo.loadLabel(packageManager).toString();
                final String packageName = resInfo.activityInfo.packageName;
                // Skip this app itself
                if (!packageName.equals(getActivity().getPackageName())) {
                    installedApps.add(new AppInfo(id, label, packageName));
                    // id grows only for apps that are kept, so ids stay contiguous from 0.
                    id++;
                }
            }
            // Sorting must come before the position loop, or positions would follow query order.
            Collections.sort(installedApps, new AppLabelComparator());
            for (int i = 0; i < installedApps.size(); i++) {
                installedApps.get(i).setPosition(i);
            }
            return installedApps;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.installed_fregment, container, false);
        // Read before the task starts, so the first adapter from newAdapter uses the stored mode.
        // It is true when nothing has been stored.
        selectAll = PrefUtils.getBooleanDefaultTrue(selectedKey(), getActivity());
        // Needed so onPrepareOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        signatureChecker = new SignatureChecker(getActivity());
        listView = fragmentView.findViewById(R.id.gridviewimage);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Started last because onPreExecute and onAppsLoaded use progressBar and listView, which
        // must already be assigned.
        new LoadAppsTask().execute();
        return fragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // selectAllItem is assigned in onPrepareOptionsMenu, which runs before any menu item can
        // be chosen. The adapter is rebuilt so its check mode matches the new selectAll.
        if (item.getItemId() == R.id.action_select_all) {
            if (!selectAll) {
                selectAll = true;
                adapter = newAdapter();
                listView.setAdapter(adapter);
                selectAllItem.setIcon(R.drawable.ic_radio_button_checked_);

                AppDatabase appDatabase = new AppDatabase(getActivity());
                appDatabase.open();
                // Only listed apps are inserted. If loading has not finished, items is empty and
                // nothing is stored.
                for (int i = 0; i < items.size(); i++) {
                    appDatabase.insertApp(items.get(i).packageName);
                }
                appDatabase.close();
            } else {
                selectAll = false;
                adapter = newAdapter();
                listView.setAdapter(adapter);
                selectAllItem.setIcon(R.drawable.ic_radio_button_unchecked_black);

                AppDatabase appDatabase = new AppDatabase(getActivity());
                appDatabase.open();
                appDatabase.clearAll();
            }
            // Saved after the database change, so the next onCreateView or onPrepareOptionsMenu
            // reads the state that matches the stored apps.
            PrefUtils.putBoolean(selectedKey(), selectAll, getActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        selectAllItem = menu.findItem(R.id.action_select_all);
        // Re-read each time the menu is prepared, so the icon follows the saved state.
        selectAll = PrefUtils.getBooleanDefaultTrue(selectedKey(), getActivity());

        if (selectAll) {
            selectAllItem.setIcon(R.drawable.ic_radio_button_checked_);
        } else {
            selectAllItem.setIcon(R.drawable.ic_radio_button_unchecked_black);
        }


        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
        searchView.setSearchableInfo(info);

        // This is the id of the text field inside the appcompat SearchView. The null check skips
        // the listener if it is not found.
        searchText = searchView.findViewById(R.id.search_src_text);

        if (searchText != null) {
            searchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Until the apps have loaded there is no adapter and nothing to filter.
                    if (adapter == null) {
                        return;
                    }
                    adapter.getCount();

                    // Filters the adapter's own copy of the list, so items is left whole for
                    // select-all.
                    adapter.filter(s.toString());

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }


    /**
     * Orders apps by label using the default locale's Collator. An item or label that is null is
     * placed before the other argument.
     */
    static class AppLabelComparator implements Comparator<AppInfo> {
        private final Collator collator = Collator.getInstance();

        private AppLabelComparator() {
        }

        public int compareItems(AppInfo object1, AppInfo object2) {
            // Comparing null labels
            if (object1 == null || object1.getLabel() == null) {
                return -1;
            }
            if (object2 == null || object2.getLabel() == null) {
                return 1;
            }
            return collator.compare(object1.getLabel(), object2.getLabel());
        }

        @Override
        public int compare(AppInfo o1, AppInfo o2) {
            return compareItems(o1, o2);
        }
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's fields directly.
     */
    class LoadAppsTask extends AsyncTask<Void, String, ArrayList<AppInfo>> {
        private LoadAppsTask() {
        }

        @Override
        protected ArrayList<AppInfo> doInBackground(Void... params) {
            return loadInstalledApps();
        }

        @Override
        protected void onPostExecute(ArrayList<AppInfo> applications) {
            onAppsLoaded(applications);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showProgress(values);
        }

        protected void onAppsLoaded(ArrayList<AppInfo> apps) {
            super.onPostExecute(apps);
            // Cleared so that a second load does not append duplicates to the earlier entries.
            if ((items != null) && !items.isEmpty()) {
                items.clear();
            }
            // A fragment that has left its activity meanwhile builds no adapter.
            if (apps != null && getActivity() != null) {
                for (AppInfo app : apps) {
                    // Only the apps that listed() keeps for this tab are shown, so select-all
                    // never stores the others.
                    if (listed(app.getPackageName())) {
                        currentItem = new AppItem(app.getPackageName());
                        items.add(currentItem);
                    }
                }
                adapter = newAdapter();
                listView.setAdapter(adapter);
            }
            // Hidden in every case, including when loading failed or the fragment has detached.
            progressBar.setVisibility(View.GONE);
        }

        protected void showProgress(String... values) {
            super.onProgressUpdate(values);
        }

    }

}
