// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): an ad request (no targeting here).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
