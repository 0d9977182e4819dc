package app.ads.banner;

/**
 * The app's ad settings.
 */
public class AdConfig {
    /**
     * The tests put back only promoMode, splashFill and expireDate; changes to these ids persist
     * between tests.
     */
    public static String adUnitId = "admob-banner-unit";
    public static String facebookPlacementId = "facebook-banner-placement";
    public static String inmobiPlacementId = "inmobi-banner-placement";
    /**
     * gdtAppId and gdtInterstitialId are used on every platform; gdtBannerId only where
     * PlatformInfo reports China.
     */
    public static String gdtAppId = "gdt-app";
    public static String gdtBannerId = "gdt-banner-placement";
    public static String gdtInterstitialId = "gdt-interstitial-placement";
    /** Full-width banners; false keeps each banner unit's own width. */
    public static boolean smartBanner = true;
    /** PromoBanner: "0" off, "1" animated, "3" always one app, anything else one app or the grid. */
    public static String promoMode = "2";
    /** SplashDialog's fill: "0" none; "1" on small screens the image, which closes itself after its seconds. */
    public static String splashFill = "1";
    /** yyMMdd after which the splash shows nothing; empty for no end. */
    public static String expireDate = "";
}
