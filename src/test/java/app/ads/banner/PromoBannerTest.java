/*
 * Loads PromoBanner under different promo modes and sets of installed apps, then checks which
 * configured apps it shows, which layout it uses and where clicks lead. Installed packages are
 * left out of the choice, and the load fails when none is left or the mode is 0. The choice is
 * random, so some tests reload until the wanted app or layout appears.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The house banner of the configured promo apps: Marble Garden and Tile Run in appgo.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoBannerTest extends AdViewFixture {
    @Test
    public void leavesOutInstalledAppsAndFailsWhenNoneIsLeftOrModeIs0() {
        // In mode 3, with one of the two configured apps installed, only the other app is left to
        // show.
        AdConfig.promoMode = "3";
        PromoBanner banner = new PromoBanner(host());
        installed("com.example.tilerun", true);
        load(banner);
        assertEquals(Arrays.asList("received"), calls);
        assertEquals("Marble Garden", texts(banner).get(0));
        installed("com.example.marblegarden", true);
        load(banner);
        assertEquals(Arrays.asList("failed"), calls);

        // Both apps are free again, so the failure below comes from mode 0 alone.
        installed("com.example.marblegarden", false);
        installed("com.example.tilerun", false);
        AdConfig.promoMode = "0";
        load(banner);
        assertEquals(Arrays.asList("failed"), calls);
    }

    @Test
    public void showsOneAppAndOpensItsLinkOnClick() {
        AdConfig.promoMode = "3";
        PromoBanner banner = new PromoBanner(host());
        // Reloads, at most 100 times, until the randomly picked app is the wanted one.
        for (int i = 0; i < 100 && !texts(banner).contains("Tile Run"); i++) {
            load(banner);
        }
        assertEquals(Arrays.asList("received"), calls);
        assertEquals(Arrays.asList("Tile Run", "Run across the falling tiles."), texts(banner).subList(0, 2));

        // A click reports dismissed after received and opens the app's link.
        banner.getChildAt(0).performClick();
        assertEquals(Arrays.asList("received", "dismissed"), calls);
        assertEquals("http://ads.example.com/tile-run", opened());
    }

    @Test
    public void showsFourAppsAndMoreOnlyWithFourLeftAndModeNot3() throws Exception {
        // Two more items bring the list to four apps. Every item's image is cached so that the
        // four-app layout has icons to draw.
        for (int i = 0; i < 2; i++) {
            AdItem item = new AdItem();
            item.packageName = "com.example.app" + i;
            item.title = "App " + i;
            item.description = "";
            item.iconUrl = item.imageUrl = "http://ads.example.com/icon/app" + i + ".png";
            item.link = "http://ads.example.com/app" + i;
            AppConfig.getAdItems().add(item);
        }
        for (AdItem item : AppConfig.getAdItems()) {
            cacheImage(item.imageUrl, 8, 8);
        }
        PromoBanner banner = new PromoBanner(host());
        // Mode 3 with four apps left, and mode 2 with app0 installed so that three are left, both
        // stay on the single-app layout, which shows three texts on each of 30 loads.
        for (String mode : new String[] {"3", "2"}) {
            AdConfig.promoMode = mode;
            installed("com.example.app0", mode.equals("2"));
            for (int i = 0; i < 30; i++) {
                load(banner);
                assertEquals(mode, 3, texts(banner).size());
            }
        }

        installed("com.example.app0", false);
        List<ImageView> images = new ArrayList<ImageView>();
        // The mode stays 2 with four apps free. The four-app layout, seen as five images and no
        // texts, appears among the random loads.
        for (int i = 0; i < 100 && images.size() != 5; i++) {
            load(banner);
            images = find(banner, ImageView.class);
        }
        assertEquals(Arrays.asList("received"), calls);
        assertEquals(0, texts(banner).size());
        Set<String> links = new HashSet<String>();
        for (ImageView icon : images.subList(0, 4)) {
            assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
            icon.performClick();
            links.add(opened());
        }
        assertEquals(new HashSet<String>(Arrays.asList("http://ads.example.com/marble-garden",
                "http://ads.example.com/tile-run", "http://ads.example.com/app0", "http://ads.example.com/app1")), links);
        // The fifth image opens the configured more address.
        images.get(4).performClick();
        assertEquals(AppConfig.getInstance().moreUrl, opened());
    }
}
