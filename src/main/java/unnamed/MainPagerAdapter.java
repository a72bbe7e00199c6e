/*
 * Supplies the two pages of a ViewPager: the installed-apps fragment at position 0 and the
 * system-apps fragment at position 1.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:

                return new InstalledAppsFragment();
            case 1:

                return new SystemAppsFragment();
            default:
                // getCount returns 2, so the pager only asks for positions 0 and 1.
                return null;

        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
