// Stands in for the Flurry Analytics SDK (com.flurry.android:analytics): which performance metrics to collect.
package com.flurry.android;

public final class FlurryPerformance {
    /** Every metric (cold start and screen time). */
    public static final int ALL = 3;

    private FlurryPerformance() {
    }
}
