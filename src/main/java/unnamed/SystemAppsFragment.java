/*
 * Reuses InstalledAppsFragment's loading, search and selection and overrides three hooks: the
 * select-all key, the filter that admits a package and the adapter built.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The System Apps tab: the launcher apps that InstalledAppsFragment leaves out, those with the
 * platform signature, listed with SystemAppAdapter under the SYSTEM_SELECTED flag.
 */
public class SystemAppsFragment extends InstalledAppsFragment {

    @Override
    String selectedKey() {
        return "SYSTEM_SELECTED";
    }

    @Override
    boolean listed(String packageName) {
        return signatureChecker.hasPlatformSignature(packageName);
    }

    @Override
    InstalledAppAdapter newAdapter() {
        // The adapter gets its own copy of items, so later changes to items do not reach it.
        return new SystemAppAdapter(getActivity(), new ArrayList<AppItem>(items), selectAll);
    }
}
