// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): a camera move, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Works out the new position from the current one and the map's size in pixels. */
    interface Move {
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Move move;
    /** True when the map must have been laid out first (bounds with padding). */
    final boolean needsSize;

    CameraUpdate(Move move, boolean needsSize) {
        this.move = move;
        this.needsSize = needsSize;
    }
}
