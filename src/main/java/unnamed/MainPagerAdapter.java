package unnamed;

public class MainPagerAdapter extends FragmentStatePagerBase {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public BaseFragment getItem(int position) {
        // Only positions 0 and 1 build a page and any other returns null, so getCount must stay in
        // step with these cases.
        switch (position){
            case 0:

                return new InstalledAppsFragment();
            case 1:

                return new InstalledAppsFragment2();
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
