/*
 * Wraps a Google Mobile Ads AdView in a RelativeLayout behind the BannerAd interface. The
 * constructor builds the AdView only when the configuration version is at least 9. Without it,
 * loadAd reports failure at once, and pause, resume and destroy skip the view. Call
 * setBannerListener before loadAd, because the SDK callbacks that set the loaded flag and notify
 * the AdCallback are attached only there.
 */
package app.ads.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.appgo.lib.BaseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends RelativeLayout implements BannerAd {

	/**
	 * Stays null when the configuration version is below 9, so each method checks it before use.
	 */
	private AdView adView = null;
	private boolean loaded = false;
	private AdCallback listener = null;

	public AdmobBanner(Activity activity) {
		super(activity);

		if (BaseApplication.getInstance().getConfiguration().getVersion() < 9) {
			return;
		}

		adView = new AdView(activity);
		adView.setAdUnitId(AdConfig.adUnitId);

		// AdConfig.smartBanner picks the SDK's smart banner size over the standard fixed banner.
		if (AdConfig.smartBanner) {
			adView.setAdSize(AdSize.SMART_BANNER);
		} else {
			adView.setAdSize(AdSize.BANNER);
		}
		addView(adView);
	}

	public void loadAd() {
        AdLog.log("Admob loadAd", "Banner");
        if (adView != null) {
            // Cleared before each request, so isLoaded reports false until that request's
            // onAdLoaded arrives. If no listener was set, nothing ever sets it back to true.
            loaded = false;
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            // With no AdView the failure is reported at once, on the calling thread, with a null
            // error.
            if (listener != null) {
                listener.onFailedToReceiveAd(this, null);
            }
        }
	}

	public void destroyAd(Activity activity) {
        if (adView != null)
            adView.destroy();
        removeAllViews();
	}

	public void setBannerListener(final AdCallback bannerListener) {
		if (bannerListener != null) {
			listener = bannerListener;
            if (adView != null) {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        bannerListener.onDismissScreen(AdmobBanner.this);
                        AdLog.log("Admob Closed","Banner");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loaded = false;
                        // Carries the SDK's integer error code, with a null first argument.
                        AdError2 admobError = new AdError2(null, errorCode);
                        bannerListener.onFailedToReceiveAd(AdmobBanner.this,
								admobError);
                        AdLog.log("Admob Load error=" + errorCode,"Banner");
                    }

                    @Override
                    public void onAdLoaded() {
                        loaded = true;
                        bannerListener.onReceiveAd(AdmobBanner.this);
                        AdLog.log("Admob onAdLoaded","Banner");
                    }
                });
            }
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

    public void pauseAd() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resumeAd() {
        if (adView != null) {
            adView.resume();
        }
    }
}
