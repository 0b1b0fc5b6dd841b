// Stands in for Google Play services location (com.google.android.gms:play-services-location, a release that
// still has FusedLocationApi): the fused location provider.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    /** The device's most recent known location, or null if none is known. */
    Location getLastLocation(GoogleApiClient client);
}
