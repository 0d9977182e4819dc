package app.ads.banner;

/**
 * The More buttons show only where the app market is installed.
 */
public class FeatureFlags {
    public static boolean isMoreEnabled() {
        // The same check ResUtil.openAppPage uses to choose the market over the web.
        return PlatformInfo.getInstance().isVendingInstalled();
    }
}
