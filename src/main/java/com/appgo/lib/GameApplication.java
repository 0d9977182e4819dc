package com.appgo.lib;

import app.ads.banner.AdItem;
import app.ads.banner.AppConfig;
import app.ads.banner.RandomUtil;
import app.ads.banner.SplashAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The manifest's application. It loads the ad configuration at start; the ad images are looked
 * for in BITMAPCACHE, each named "img-" plus the hash of its file name.
 */
public class GameApplication extends BaseApplication {

    public static String BITMAPCACHE;

    public static GameApplication getInstance() {
        return (GameApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        // super first, so BaseApplication.getInstance() and AdSize are ready before the
        // configuration loads.
        super.onCreate();
        File cache = new File(getCacheDir(), "bitmap");
        cache.mkdirs();
        // Set before AppConfig.load, which builds imagePath from it; reversed, the path would
        // start with "null".
        BITMAPCACHE = cache.getPath();
        AppConfig.load(this);
    }

    /**
     * The configured promo apps, each package once, in their configured order.
     */
    public List<AdItem> getDistinctAppDataList() {
        List<AdItem> items = new ArrayList<AdItem>();
        Set<String> packages = new HashSet<String>();
        for (AdItem item : AppConfig.getAdItems()) {
            // add is false for a repeat: packages a, b, a give items a, b.
            if (packages.add(item.packageName)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * One of the configured splash ads, picked at random; null when none is configured.
     */
    public SplashAd currentSplash() {
        List<SplashAd> splashes = AppConfig.getInstance().splashes;
        if (splashes.isEmpty()) {
            return null;
        }
        // size is at least 1 here, so nextInt gets a valid bound.
        return splashes.get(RandomUtil.nextInt(splashes.size()));
    }
}
