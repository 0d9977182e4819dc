/*
 * Parses the asset appgo.json once into one shared AppConfig: the exit ad, the more-games link,
 * the promo apps and the splash ads. load must run after GameApplication sets BITMAPCACHE, because
 * the exit image's cache path is built from it. Until load succeeds, getInstance returns null and
 * getAdItems throws.
 */
package app.ads.banner;

import android.content.Context;

import com.appgo.lib.GameApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The ad configuration, read from assets/appgo.json: the exit ad (its title, image and target),
 * the more-games page, the promo apps and the splash ads.
 */
public class AppConfig {

    /**
     * Replaced only when a load parses every entry.
     */
    private static AppConfig instance;

    public String title;
    /** Where the exit ad's image is cached. */
    public String imagePath;
    /**
     * Empty when the exit entry has no package; ResUtil.openAdTarget then opens linkUrl instead.
     */
    public String linkPackage;
    public String linkUrl;
    public String moreUrl;
    public List<SplashAd> splashes = new ArrayList<SplashAd>();
    private List<AdItem> adItems = new ArrayList<AdItem>();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy, so a caller that removes items changes what every later
     * reader sees.
     */
    public static List<AdItem> getAdItems() {
        return instance.adItems;
    }

    public static void load(Context context) {
        try {
            InputStream in = context.getAssets().open("appgo.json");
            // The \A delimiter makes the whole stream one token, so next() returns the entire
            // file.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            AppConfig config = new AppConfig();
            JSONObject exit = json.getJSONObject("exit");
            config.title = exit.getString("title");
            String image = exit.getString("image");
            int index = image.lastIndexOf('/');
            config.imagePath = GameApplication.BITMAPCACHE + File.separator + "img-"
                    + (index > 0 ? image.substring(index + 1) : image).hashCode();
            config.linkPackage = exit.optString("package");
            config.linkUrl = exit.getString("url");
            config.moreUrl = json.getString("more");
            JSONArray apps = json.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                AdItem item = new AdItem();
                item.packageName = app.getString("package");
                item.title = app.getString("title");
                item.description = app.getString("description");
                item.iconUrl = app.getString("icon");
                item.imageUrl = app.getString("image");
                item.link = app.getString("link");
                config.adItems.add(item);
            }
            JSONArray splashes = json.getJSONArray("splash");
            for (int i = 0; i < splashes.length(); i++) {
                JSONObject splash = splashes.getJSONObject(i);
                SplashAd ad = new SplashAd();
                ad.title = splash.getString("title");
                ad.imageUrl = splash.getString("image");
                ad.clickUrl = splash.getString("url");
                ad.displaySeconds = splash.getInt("seconds");
                ad.logText = splash.getString("log");
                config.splashes.add(ad);
            }
            // Published only after every entry has parsed, so a failed load leaves the earlier
            // instance in place.
            instance = config;
        } catch (IOException | JSONException e) {
            // A missing required key or a read error becomes an IllegalStateException, so start-up
            // stops rather than running with part of the configuration.
            throw new IllegalStateException("appgo.json", e);
        }
    }
}
