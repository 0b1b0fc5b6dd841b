// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Usable before any map exists, while the library's factory throws until the Maps SDK has been
 * initialized.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, width, height, density) -> position, false);
    }

    /** Keeps the zoom, moves the centre. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, width, height, density) ->
                new CameraPosition(target, current.zoom, current.tilt, current.bearing), false);
    }

    /** Centres the bounds and zooms so they fit inside the map less padding pixels on every side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height, density) -> {
            double[] sw = GoogleMap.project(bounds.southwest);
            double[] ne = GoogleMap.project(bounds.northeast);
            double spanX = Math.abs(ne[0] - sw[0]) * GoogleMap.TILE_SIZE * density;
            double spanY = Math.abs(ne[1] - sw[1]) * GoogleMap.TILE_SIZE * density;
            double fitX = spanX > 0 ? Math.log(Math.max(1, width - 2 * padding) / spanX) / Math.log(2) : GoogleMap.MAX_ZOOM;
            double fitY = spanY > 0 ? Math.log(Math.max(1, height - 2 * padding) / spanY) / Math.log(2) : GoogleMap.MAX_ZOOM;
            float zoom = (float) Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, Math.min(fitX, fitY)));
            LatLng centre = GoogleMap.unproject((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2);
            return new CameraPosition(centre, zoom, 0, 0);
        }, true);
    }
}
