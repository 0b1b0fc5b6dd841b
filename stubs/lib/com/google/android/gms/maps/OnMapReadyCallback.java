// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): told when a map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
