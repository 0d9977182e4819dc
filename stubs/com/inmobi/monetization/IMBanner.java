/*
 * Stand-in for the InMobi SDK; only what InMobiBanner calls.
 * There is no ad server: every request is answered at once with no fill.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.widget.FrameLayout;

public class IMBanner extends FrameLayout {
    private IMBannerListener listener;

    public IMBanner(Activity activity, String appId, int slotSize) {
        super(activity);
    }

    /**
     * Ignored here; the SDK refreshes banners.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void setIMBannerListener(IMBannerListener listener) {
        this.listener = listener;
    }

    public void loadBanner() {
        if (listener != null) {
            listener.onBannerRequestFailed(this, IMErrorCode.NO_FILL);
        }
    }
}
