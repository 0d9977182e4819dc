/*
 * Loads each network banner through the fixture and checks that a no-fill answer reaches the
 * listener as one failure carrying the SDK's error, while the banner stays unloaded. The InMobi
 * case first checks, across several screen widths, the slot size that the banner gives its ad
 * view.
 */
package app.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.inmobi.monetization.IMBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The network banners, each answered by its SDK stand-in with no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkBannerTest extends AdViewFixture {

    /** The stand-in's no-fill reaches the listener, and only that. */
    private AdError2 noFill(BannerAd banner) {
        // Returns the fixture's error field, which the AdMob case below expects to be null when
        // the banner fails before the SDK is asked.
        load(banner);
        assertEquals(Arrays.asList("failed"), calls);
        return error;
    }

    @Test
    public void admobFailsAtOnceBelowVersion9AndPassesTheSdkErrorFrom9() {
        Activity activity = host();
        int sdk = Build.VERSION.SDK_INT;
        // At a faked platform level of 8, AdmobBanner fails with no SDK error. The finally block
        // puts the real level back, so the second banner and later tests run at that level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
        try {
            assertNull(noFill(new AdmobBanner(activity)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        AdmobBanner banner = new AdmobBanner(activity);
        assertEquals(3, noFill(banner).errorCode);
        assertFalse(banner.isLoaded());
    }

    @Test
    public void facebookPassesTheSdkError() {
        FacebookBanner banner = new FacebookBanner(host());
        assertEquals(1001, noFill(banner).errorCode);
        assertFalse(banner.isLoaded());
    }

    @Test
    public void inMobiPassesTheSdkErrorFromASlotThatFollowsTheScreenWidth() {
        String[][] cases = {
            {"w300dp-h480dp-xhdpi", "320x50"},
            {"w467dp-h800dp-xhdpi", "320x50"},
            {"w468dp-h800dp-xhdpi", "468x60"},
            {"w727dp-h1200dp-hdpi", "468x60"},
            {"w728dp-h1200dp-hdpi", "728x90"},
        };
        for (String[] screen : cases) {
            RuntimeEnvironment.setQualifiers(screen[0]);
            InMobiBanner banner = new InMobiBanner(host());
            ViewGroup.LayoutParams slot = find(banner, IMBanner.class).get(0).getLayoutParams();
            float density = banner.getResources().getDisplayMetrics().density;
            // Converts the slot's pixels back to dp: on xhdpi (density 2), a 640x100 px slot reads
            // as 320x50. The slot is 320x50 up to 467dp, becomes 468x60 from 468dp and becomes
            // 728x90 from 728dp.
            assertEquals(screen[0], screen[1], Math.round(slot.width / density) + "x" + Math.round(slot.height / density));
        }
        // Built under the loop's last qualifiers, a screen 728dp wide.
        InMobiBanner banner = new InMobiBanner(host());
        assertEquals("NO_FILL", noFill(banner).message);
        assertFalse(banner.isLoaded());
    }
}
