/*
 * Called when a More button is clicked; MainActivity opens the more-games page.
 */
package com.appgo.lib.ads.dialog.listener;

public interface OnMoreListener {
    void onMoreClick();
}
