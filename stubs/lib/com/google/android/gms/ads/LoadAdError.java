// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): why an ad failed to load.
package com.google.android.gms.ads;

/** The placeholder ads always load, so nothing creates one; it only types the failure callbacks. */
public final class LoadAdError {

    private LoadAdError() {
    }
}
