/*
 * Every method body is empty: the constructor only passes the activity to FrameLayout, and
 * fetchAd, destroy and setAdListener do nothing.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Activity activity, AdSize adSize, String appId, String placementId) {
        super(activity);
    }

    public void fetchAd(AdRequest adRequest) {
    }

    public void destroy() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
