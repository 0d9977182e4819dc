package app.ads.banner;

/**
 * A promoted app, as the configuration lists it.
 */
public class AdItem {
    /**
     * Packages may repeat; getDistinctAppDataList keeps the first item of each.
     */
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String link;
}
