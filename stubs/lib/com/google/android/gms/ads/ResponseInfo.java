// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): facts about a loaded ad.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String mediationAdapterClassName;

    /** Made by the placeholder AdView and InterstitialAd when they load. */
    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /** The class that served the ad (here the placeholder class itself). */
    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
