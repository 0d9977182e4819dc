/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here; only what AdmobBanner calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
