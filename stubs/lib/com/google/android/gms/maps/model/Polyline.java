// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): a line on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn through the points of its options as they were when it was added. */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }
}
