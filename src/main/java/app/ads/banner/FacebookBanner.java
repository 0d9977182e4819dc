/*
 * Wraps a Facebook ads AdView in a RelativeLayout behind the BannerAd interface. The constructor
 * always creates the AdView and picks its height from the configured banner size. loadAd only
 * starts a request; the result arrives through the SDK listener attached in setBannerListener.
 * That listener updates the loaded flag and forwards success or failure to the stored AdCallback,
 * so the callback has to be set before loading.
 */
package app.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.appgo.lib.ads.AdSize;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

public class FacebookBanner extends RelativeLayout implements BannerAd {

    private AdView adView;
    private boolean loaded = false;
    private AdCallback listener = null;

    public FacebookBanner(Activity activity) {
        super(activity);
        // The 728 unit gets the SDK's height-90 banner, and every other size gets the height-50
        // one.
        if (AdSize.getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
            adView = new AdView(activity, AdConfig.facebookPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        } else {
            adView = new AdView(activity, AdConfig.facebookPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
        addView(adView);
    }

    public void loadAd() {
        AdLog.log("FB loadAd", "Banner");
        if (adView != null) {
            loaded = false;
            // Exceptions from the SDK request are swallowed, so loaded stays false after a request
            // that throws.
            try {
                adView.loadAd();
            } catch (Exception e) {
            }
        } else {
            if (listener != null) {
                listener.onFailedToReceiveAd(this, null);
            }
        }
    }

    @Override
    public void destroyAd(Activity activity) {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void setBannerListener(final AdCallback bannerListener) {
        if (bannerListener != null) {
            listener = bannerListener;
            if (adView != null) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                        AdLog.log("Facebook onAdClicked", "Banner");
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        loaded = true;
                        listener.onReceiveAd(FacebookBanner.this);
                        AdLog.log("Facebook onAdLoaded", "Banner");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loaded = false;
                        // Starts with code -1, so a null adError still produces an error object. A
                        // non-null adError replaces that code with the SDK's own.
                        AdError2 error = new AdError2(null,-1);
                        if (adError != null) {
                            error.errorCode = adError.getErrorCode();
                        }
                        listener.onFailedToReceiveAd(FacebookBanner.this, error);
                        // Guarded because adError may be null here, and the dereference must not
                        // throw out of the SDK callback.
                        try {
                            AdLog.log("Facebook load failed error=" + adError.getErrorCode(), "Banner");
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
