/*
 * Stand-in for the InMobi SDK; only what InMobiBanner calls.
 */
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
    public static void initialize(Activity activity, String appId) {
    }
}
