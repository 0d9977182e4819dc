/*
 * Wraps an InMobi IMBanner in a RelativeLayout behind the BannerAd interface. The constructor
 * picks the banner slot and pixel size from the screen width in density-independent units. It then
 * initializes the SDK once per process through initInMobi and adds the banner with a refresh
 * interval of 30. loadAd clears the loaded flag and asks the banner to load. The listener
 * installed by setBannerListener sets the flag and forwards results to the AdCallback, which this
 * class does not store.
 */
package app.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appgo.lib.ads.AdSize;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class InMobiBanner extends RelativeLayout implements BannerAd {

    /**
     * Static, so InMobi.initialize runs once for all instances, with whichever activity creates
     * the first banner.
     */
    private static boolean init_flag = false;

    private IMBanner banner;
    private boolean loaded = false;

    public InMobiBanner(Activity activity) {
        super(activity);

        // 15 is the slot used with the 320x50 layout, both for narrow screens and as the fallback.
        int slotsize = 15;
        FrameLayout.LayoutParams bannerParams = null;

        // Screen width in dp. For example, 1080 px at density 3.0 gives 360, which falls in the
        // 320-467 range and gets a 320x50 dp banner of 960x150 px. Adding 0.5 before the cast
        // rounds each pixel size to the nearest integer.
        int width = (int) (AdSize.getScreenWidth() / AdSize.getDensity());
        if (width >= 320 && width < 468) {
            bannerParams = new FrameLayout.LayoutParams((int) (320 * AdSize.getDensity() + 0.5f), (int) (50 * AdSize.getDensity() + 0.5f));
        } else if (width >= 468 && width < 728) {
            slotsize = 12;
            bannerParams = new FrameLayout.LayoutParams((int) (468 * AdSize.getDensity() + 0.5f), (int) (60 * AdSize.getDensity() + 0.5f));
        } else if (width >= 728) {
            slotsize = 11;
            bannerParams = new FrameLayout.LayoutParams((int) (728 * AdSize.getDensity() + 0.5f), (int) (90 * AdSize.getDensity() + 0.5f));
        } else {
            // Widths under 320 dp get the same 320x50 layout and slot 15 as the first range.
            bannerParams = new FrameLayout.LayoutParams((int) (320 * AdSize.getDensity() + 0.5f), (int) (50 * AdSize.getDensity() + 0.5f));
        }

        initInMobi(activity, AdConfig.inmobiPlacementId);
        banner = new IMBanner(activity, AdConfig.inmobiPlacementId, slotsize);
        banner.setRefreshInterval(30);
        banner.setLayoutParams(bannerParams);

        addView(banner);
    }

    public static void initInMobi(Activity activity, String placementId) {
        if (!init_flag) {
            init_flag = true;
            InMobi.initialize(activity, placementId);
        }
    }

    public void loadAd() {
        AdLog.log("Inmobi loadAd", "Banner");
        loaded = false;
        banner.loadBanner();
    }

    public void destroyAd(Activity activity) {
        removeAllViews();
    }

    public void setBannerListener(final AdCallback bannerListener) {
        // With a null callback no SDK listener is attached, so loaded never changes after a load
        // result.
        if (banner != null && bannerListener != null) {
            banner.setIMBannerListener(new IMBannerListener() {

                @Override
                public void onBannerInteraction(IMBanner banner, Map<String, String> params) {
                }

                @Override
                public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
                    loaded = false;
                    // Guarded because errorCode may be null here.
                    try {
                        AdLog.log("Inmobi load Failed! error=" + errorCode.toString(), "Banner");
                    } catch (Exception e) {
                    }
                    // The code is always -1. The SDK's error shows up only as the message text,
                    // and only when errorCode is non-null.
                    AdError2 inmobiError = new AdError2(null, -1);
                    if (errorCode != null) {
                        inmobiError.message = errorCode.toString();
                    }
                    bannerListener.onFailedToReceiveAd(InMobiBanner.this, inmobiError);
                }

                @Override
                public void onBannerRequestSucceeded(IMBanner banner) {
                    loaded = true;
                    AdLog.log("Inmobi adRequest Success!", "Banner");
                    bannerListener.onReceiveAd(InMobiBanner.this);

                }

                @Override
                public void onDismissBannerScreen(IMBanner banner) {
                    AdLog.log("Inmobi close!", "Banner");
                    bannerListener.onDismissScreen(InMobiBanner.this);
                }

                @Override
                public void onLeaveApplication(IMBanner banner) {
                }

                @Override
                public void onShowBannerScreen(IMBanner banner) {
                }
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
