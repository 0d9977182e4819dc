package app.ads.banner;

import android.app.Activity;

/**
 * A banner view that MainActivity loads, listens to and destroys.
 */
public interface BannerAd {
    void loadAd();

    /**
     * Called just before MainActivity removes the view and tries the next banner.
     */
    void destroyAd(Activity activity);

    void setBannerListener(AdCallback bannerListener);
}
