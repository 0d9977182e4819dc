/*
 * Every method is empty and no state is kept, so constructing, loading, showing normally or as a
 * popup, closing, and setting a listener have no effect.
 */
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {
    public InterstitialAd(Activity activity, String appId, String placementId) {
    }

    public void setAdListener(InterstitialAdListener interstitialAdListener) {
    }

    public void showAsPopupWindown() {
    }

    public void showAsPopupWindown(Activity activity) {
    }

    public void closePopupWindow() {
    }

    public void loadAd() {
    }

    public void show() {
    }

    public void show(Activity activity) {
    }
}
