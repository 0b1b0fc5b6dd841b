// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): an image for a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the map draws for it (stand-in accessor used by the renderer). */
    public int getResourceId() {
        return resourceId;
    }
}
