// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): a latitude/longitude rectangle.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Unlike the library, southwest north of northeast is not rejected.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The smallest rectangle around the points it is given. */
    public static final class Builder {
        private LatLng southwest;
        private LatLng northeast;

        public Builder include(LatLng point) {
            if (southwest == null) {
                southwest = point;
                northeast = point;
            } else {
                southwest = new LatLng(Math.min(southwest.latitude, point.latitude), Math.min(southwest.longitude, point.longitude));
                northeast = new LatLng(Math.max(northeast.latitude, point.latitude), Math.max(northeast.longitude, point.longitude));
            }
            return this;
        }

        /**
         * With no points, null corners; the library throws IllegalStateException.
         */
        public LatLngBounds build() {
            return new LatLngBounds(southwest, northeast);
        }
    }
}
