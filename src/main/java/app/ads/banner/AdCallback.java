package app.ads.banner;

/**
 * What a banner or the splash reports; the splash passes null for the ad.
 */
public interface AdCallback {
    void onReceiveAd(BannerAd ad);

    /**
     * After this, MainActivity destroys the banner and tries the next one.
     */
    void onFailedToReceiveAd(BannerAd ad, AdError2 error);

    void onDismissScreen(BannerAd ad);
}
