// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): MobileAds.initialize's callback.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
