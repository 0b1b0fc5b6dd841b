// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): an ad adapter's start-up status.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
