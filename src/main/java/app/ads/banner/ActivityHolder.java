package app.ads.banner;

import android.app.Activity;
import android.content.Context;

/**
 * State that the ad views share with the running activity.
 */
public class ActivityHolder {
    /**
     * Set in MainActivity.onCreate; the tests reset it to null after each run.
     */
    public static Activity activity;
    /** When the last key was pressed, in milliseconds; -1 once a BACK has been let through. */
    public static long lastKeyTime = -1;
    public static SplashAd cachedSplash;

    /**
     * Opens the more-games page.
     */
    public static void openMore(Context context) {
        ResUtil.openUrl(context, AppConfig.getInstance().moreUrl);
    }
}
