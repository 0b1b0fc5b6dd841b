// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): the result of MobileAds.initialize.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /** Adapter class name to its status. */
    Map<String, AdapterStatus> getAdapterStatusMap();
}
