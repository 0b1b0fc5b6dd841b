// Stands in for the Maps SDK utility library clustering (com.google.maps.android:android-maps-utils, a 2.x
// release): draws a manager's items as markers.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Draws each item as its own marker, titled and snippeted from the item; subclasses may adjust the options
 * before and the marker after.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap map;
    private final Map<T, Marker> markers = new IdentityHashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        if (item.getTitle() != null) {
            markerOptions.title(item.getTitle());
        }
        if (item.getSnippet() != null) {
            markerOptions.snippet(item.getSnippet());
        }
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /** The item a marker of this renderer shows, or null. */
    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> entry : markers.entrySet()) {
            if (entry.getValue() == marker) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Adds a marker for every item not drawn yet (called by ClusterManager.cluster). */
    public void render(Collection<T> items) {
        for (T item : items) {
            if (markers.containsKey(item)) {
                continue;
            }
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, options);
            Marker marker = map.addMarker(options);
            markers.put(item, marker);
            onClusterItemRendered(item, marker);
        }
    }

    /** Takes this renderer's markers off the map (called when the manager switches renderer). */
    public void clear() {
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers.clear();
    }
}
