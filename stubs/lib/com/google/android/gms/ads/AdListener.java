// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): banner ad events.
package com.google.android.gms.ads;

/**
 * Banner events; every method does nothing unless overridden. The placeholder AdView reports onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
