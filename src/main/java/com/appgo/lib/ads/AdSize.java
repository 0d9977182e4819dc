package com.appgo.lib.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.appgo.lib.BaseApplication;

import app.ads.banner.AdConfig;

/**
 * Sizes of the ad views, read from the application's display.
 */
public class AdSize {

    public enum AdBannerSize {
        ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
    }

    /**
     * Set by init from the screen layout: large and extra large screens.
     */
    public static boolean isLargeScreen = false;

    public static void init(Context context) {
        // Masks out the size class; LARGE and XLARGE both count as large.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        isLargeScreen = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics getMetrics() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return getMetrics().density;
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    /**
     * The shorter side of the screen in pixels.
     */
    public static int getScreenSize() {
        // The shorter side, so the value is the same in both orientations.
        return Math.min(getMetrics().widthPixels, getMetrics().heightPixels);
    }

    public static boolean isLandscape() {
        return BaseApplication.getInstance().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The dialogs are laid out on a 320 unit base that fits the shorter side of the screen.
     */
    public static float getScale() {
        // A 1080 px shorter side gives 3.375.
        return getScreenSize() / 320f;
    }

    /**
     * Banners keep their unit's width unless smart banners fill the screen's width.
     */
    public static boolean isFixedSize() {
        return !AdConfig.smartBanner;
    }

    /**
     * The widest unit that fits the screen's width in dp: 728, 468 or 320.
     */
    public static AdBannerSize getBannerSize() {
        // Width in dp, truncated: 1080 px at density 3.0 is 360 dp, unit 320; 2048 px at 2.0 is
        // 1024 dp, unit 728.
        int width = (int) (getScreenWidth() / getDensity());
        if (width >= 728) {
            return AdBannerSize.ADSIZE_UNIT_728;
        } else if (width >= 468) {
            return AdBannerSize.ADSIZE_UNIT_468;
        }
        return AdBannerSize.ADSIZE_UNIT_320;
    }
}
