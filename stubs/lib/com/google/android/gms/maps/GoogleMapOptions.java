// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): how a new map starts.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private CameraPosition camera;

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public int getMapType() {
        return mapType;
    }

    /** Null when not set. */
    public CameraPosition getCamera() {
        return camera;
    }
}
