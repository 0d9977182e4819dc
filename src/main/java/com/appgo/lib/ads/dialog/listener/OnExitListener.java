/*
 * Called when the user confirms leaving; MainActivity then finishes.
 */
package com.appgo.lib.ads.dialog.listener;

public interface OnExitListener {
    void onExitEvent();
}
