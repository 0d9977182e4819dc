package app.ads.banner;

/**
 * A configured splash (loading) ad.
 */
public class SplashAd {
    public String title;
    public String imageUrl;
    public String clickUrl;
    /**
     * How long the splash image stays before closing itself, from "seconds".
     */
    public int displaySeconds;
    public String logText;
}
