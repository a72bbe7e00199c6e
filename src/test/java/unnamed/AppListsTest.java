/*
 * Installs three launcher apps before each test, two ordinary and one platform-signed, and checks
 * the app-list screens against the AppDatabase saved table and the select-all flags in PrefUtils.
 * Lists are loaded in AsyncTasks, so tests idle the main looper after building an activity before
 * reading rows. rows gives each row as "label|yes" or "label|no", and saved gives the saved
 * packages. page finds a tab by exact class, which keeps InstalledAppsFragment apart from its
 * subclass.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestApps.install;
import static unnamed.TestApps.rows;
import static unnamed.TestApps.saved;
import static unnamed.TestApps.tap;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mibenix.voicenotification.MS_activty.MS_activityapp;
import com.mibenix.voicenotification.MS_activty.MS_installedappactivty;
import com.mibenix.voicenotification.MS_activty.MS_mainActivity;
import com.mibenix.voicenotification.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app screens over three launcher apps, two of the user's and one
 * with the platform signature.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() throws Exception {
        install("com.example.beta", "Beta", false);
        install("com.example.alpha", "alpha", false);
        // The true argument makes this app platform-signed, which moves it from the Install apps
        // tab to the System Apps tab.
        install("com.example.platform", "Platform", true);
    }

    /**
     * Runs the work posted to the main thread, such as a loading task's result, so lists are
     * filled before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T page(MS_activityapp activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // An exact class match rather than instanceof, since SystemAppsFragment extends
            // InstalledAppsFragment and would otherwise be returned for the wrong tab.
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    @Test
    public void installedAppsScreenListsUserAppsByLabelWithSavedMarks() {
        // With select all off, only beta, saved just below, shows yes; alpha is listed but not
        // saved.
        PrefUtils.putBoolean("INSTALLED_SELECTED", false, context);
        AppDatabase appDb = new AppDatabase(context);
        appDb.open();
        appDb.insertApp("com.example.beta");

        MS_installedappactivty activity = Robolectric.buildActivity(MS_installedappactivty.class).setup().get();
        idle();

        // Sorted by label whatever the case, without this app and the platform-signed one.
        assertEquals(asList("alpha|no", "Beta|yes"), rows((ListView) activity.findViewById(R.id.gridview_image)));
        // The progress bar is hidden once loading has delivered its list.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(asList("com.example.beta"), saved());

        // With select all on, each shown app is saved once, however often its row is bound.
        PrefUtils.putBoolean("INSTALLED_SELECTED", true, context);
        // Rebuilt so that the list loads again under the new flag.
        activity = Robolectric.buildActivity(MS_installedappactivty.class).setup().get();
        idle();
        assertEquals(asList("alpha|yes", "Beta|yes"), rows((ListView) activity.findViewById(R.id.gridview_image)));
        // The order of saved() is not fixed by the test, so it is sorted before comparing.
        assertEquals(asList("com.example.alpha", "com.example.beta"), sorted(saved()));
    }

    @Test
    public void appsScreenTabsAndPagesFollowEachOther() {
        MS_activityapp activity = Robolectric.buildActivity(MS_activityapp.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_r);
        // The third tab has an empty title; only the tab count and the titles are fixed here.
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("Install apps", activity.tabLayout.getTabAt(0).getText());
        assertEquals("System Apps", activity.tabLayout.getTabAt(1).getText());
        assertEquals("", activity.tabLayout.getTabAt(2).getText());

        // Tabs and pages follow each other both ways: selecting tab 1 moves the pager, and setting
        // page 0 moves the tab.
        activity.tabLayout.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());

        // Both the toolbar icon and the home option finish the screen; a second activity is built
        // because the first is already finishing.
        activity.findViewById(R.id.icon_toolbar_left).performClick();
        assertTrue(activity.isFinishing());
        MS_activityapp other = Robolectric.buildActivity(MS_activityapp.class).setup().get();
        other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
    }

    @Test
    public void installAppsTabSavesTapsSearchesAndSelectsAll() {
        // SYSTEM_SELECTED is off so that the System Apps tab saves nothing on load and saved()
        // reflects only this tab.
        PrefUtils.putBoolean("SYSTEM_SELECTED", false, context);
        MS_activityapp activity = Robolectric.buildActivity(MS_activityapp.class).setup().get();
        idle();
        InstalledAppsFragment tab = page(activity, InstalledAppsFragment.class);

        // Select all is on at first: every listed app is shown and saved.
        assertEquals(asList("alpha|yes", "Beta|yes"), rows(tab.listView));
        assertEquals(asList("com.example.alpha", "com.example.beta"), sorted(saved()));

        // A tap toggles the row's saved state; after alpha is tapped off and on again,
        // INSTALLED_SELECTED reads true.
        View alpha = tab.listView.getAdapter().getView(0, null, tab.listView);
        tap(alpha);
        assertEquals(asList("com.example.beta"), saved());
        tap(alpha);
        assertEquals(asList("com.example.alpha", "com.example.beta"), sorted(saved()));
        assertTrue(PrefUtils.getBoolean("INSTALLED_SELECTED", context));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The search matches the package name regardless of case, so "EXAMPLE.B" keeps only
        // com.example.beta.
        search.setQuery("EXAMPLE.B", false);
        assertEquals(1, tab.adapter.getCount());
        assertEquals("com.example.beta", ((AppItem) tab.adapter.getItem(0)).packageName);

        // Select all, toggled while a search is on, works on every listed app.
        toolbar.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        // Turning select all off empties the table, alpha included even though the search hides
        // it, and unmarks every row.
        assertEquals(Collections.emptyList(), saved());
        assertEquals(asList("alpha|no", "Beta|no"), rows(tab.listView));
        toolbar.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals(asList("com.example.alpha", "com.example.beta"), sorted(saved()));
        assertTrue(PrefUtils.getBooleanDefaultTrue("INSTALLED_SELECTED", context));
        // Clearing the query brings both apps back into the adapter.
        search.setQuery("", false);
        assertEquals(2, tab.adapter.getCount());
    }

    @Test
    public void installAppsTabTakesASearchAndALeaveBeforeItsAppsLoad() {
        // The paused executor holds the AsyncTask's background work until runAll, so the search is
        // entered while loading is still pending.
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ActivityController<MS_activityapp> controller = Robolectric.buildActivity(MS_activityapp.class).setup();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("beta", false);

        // The apps are loaded, but the tab leaves before it hears of them.
        loader.runAll();
        InstalledAppsFragment tab = page(controller.get(), InstalledAppsFragment.class);
        // The fragment is removed before the looper runs, so the load result arrives after the
        // fragment is gone, and it must then leave adapter null.
        controller.get().getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        idle();
        assertNull(tab.adapter);
    }

    @Test
    public void systemAppsTabListsPlatformAppsAndSavesTaps() {
        // Both flags are off, so neither tab saves anything on load and saved() starts empty.
        PrefUtils.putBoolean("SYSTEM_SELECTED", false, context);
        PrefUtils.putBoolean("INSTALLED_SELECTED", false, context);
        MS_activityapp activity = Robolectric.buildActivity(MS_activityapp.class).setup().get();
        idle();
        SystemAppsFragment tab = page(activity, SystemAppsFragment.class);

        assertEquals(asList("Platform|no"), rows(tab.listView));
        View platform = tab.listView.getAdapter().getView(0, null, tab.listView);
        // A tap saves the platform app, after which SYSTEM_SELECTED reads true; a second tap
        // removes it.
        tap(platform);
        assertEquals(asList("com.example.platform"), saved());
        assertTrue(PrefUtils.getBoolean("SYSTEM_SELECTED", context));
        tap(platform);
        assertEquals(Collections.emptyList(), saved());

        // Select all on this tab: a row tapped off and on again is saved, and all are selected.
        activity.tabLayout.getTabAt(1).select();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals(asList("Platform|yes"), rows(tab.listView));
        assertEquals(asList("com.example.platform"), saved());
        // The row view is bound again after select all, so the tap acts on the current binding.
        platform = tab.listView.getAdapter().getView(0, null, tab.listView);
        tap(platform);
        assertEquals(Collections.emptyList(), saved());
        tap(platform);
        assertEquals(asList("com.example.platform"), saved());
        assertTrue(PrefUtils.getBoolean("SYSTEM_SELECTED", context));
    }

    @Test
    public void appCardsShowUserAppsAndTheCheckToggles() {
        // This screen lists every launcher app that is not a system app, this app included, so it
        // holds three cards where the install tab shows two.
        MS_mainActivity activity = Robolectric.buildActivity(MS_mainActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The launcher apps that are not system apps, this one too.
        assertEquals(3, list.getAdapter().getItemCount());

        // The card order is not fixed, so the first card may be any of the three, but its name
        // must match its own package.
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        String name = ((TextView) card.findViewById(R.id.Apk_Name)).getText().toString();
        String packageName = ((TextView) card.findViewById(R.id.Apk_Package_Name)).getText().toString();
        assertTrue(asList("Beta|com.example.beta", "alpha|com.example.alpha", "Voice Notification|com.mibenix.voicenotification")
                .contains(name + "|" + packageName));
        assertTrue(((ImageView) card.findViewById(R.id.imageview)).getDrawable() != null);

        // Two clicks must show both the check and the uncheck drawables, in either order, since
        // the starting state is not asserted.
        ImageView check = card.findViewById(R.id.image_check);
        check.performClick();
        int first = shadowOf(check.getDrawable()).getCreatedFromResId();
        check.performClick();
        int second = shadowOf(check.getDrawable()).getCreatedFromResId();
        assertEquals(asList(R.drawable.check, R.drawable.uncheck), sorted(asList(first, second)));
    }

    /**
     * Sorts in place and returns the same list, so the caller's list is changed.
     */
    private static <T extends Comparable<T>> java.util.List<T> sorted(java.util.List<T> list) {
        Collections.sort(list);
        return list;
    }
}
