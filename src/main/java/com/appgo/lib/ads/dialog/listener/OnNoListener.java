/*
 * Called when the exit prompt is closed without leaving.
 */
package com.appgo.lib.ads.dialog.listener;

public interface OnNoListener {
    void onCancelEvent();
}
