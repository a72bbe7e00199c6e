/*
 * Gives the screens one place for navigation and the exit prompt. The ad methods take their
 * arguments and do nothing, so they can be called in any order without effect.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for the ad service, which is not rebuilt here: no banner, native or interstitial ad is
 * loaded or shown. The navigation and the exit dialog that the screens route through it work.
 */
public class AdManager {

    public static void showBannerAd(int containerId, Activity activity) {
    }

    public static void loadNativeAd(int containerId, Activity activity) {
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitial(boolean show) {
    }

    /**
     * Starts the intent, where the ad service would first show its interstitial, and closes the
     * calling screen when finish is set.
     */
    public static void startActivityWithAd(Intent intent, Activity activity, boolean showAd, boolean finish) {
        // The intent is started first, so the caller finishes only after the new screen has been
        // requested; with finish false the caller stays on the back stack.
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Asks whether to exit: yes closes the app, no stays. The placement's native ad is not shown.
     */
    public static void showExitDialog(final Activity activity, String placement, String text) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes the caller and the activities below it in the same
                        // task, not only the calling screen.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
