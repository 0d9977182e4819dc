/*
 * Stand-in for the Facebook Audience Network SDK; only what FacebookBanner calls.
 */
package com.facebook.ads;

public interface Ad {
}
