// Stands in for Google Play services location (com.google.android.gms:play-services-location, a release that
// still has FusedLocationApi): the location services entry point.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api API = new Api();

    /** Answers with the latest of the locations the device's providers last knew. The app checks the permission first. */
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location latest = null;
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (latest == null || known.getTime() > latest.getTime())) {
                    latest = known;
                }
            }
            return latest;
        }
    };

    private LocationServices() {
    }
}
