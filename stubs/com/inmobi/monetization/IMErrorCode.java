/*
 * Stand-in for the InMobi SDK; only what InMobiBanner calls.
 */
package com.inmobi.monetization;

public enum IMErrorCode {
    NO_FILL
}
