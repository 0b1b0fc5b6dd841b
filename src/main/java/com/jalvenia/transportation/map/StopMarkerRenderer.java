/*
 * Draws stop markers and clusters on the map through the cluster manager's default renderer. Both
 * per-item hooks only delegate to the superclass, so each stop appears as DefaultClusterRenderer
 * would draw it. Marker options, or the finished marker, can be adjusted in these overrides.
 */
package com.jalvenia.transportation.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class StopMarkerRenderer extends DefaultClusterRenderer<StopMarker> {

    public StopMarkerRenderer(Context context, GoogleMap map, ClusterManager<StopMarker> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(StopMarker item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected void onClusterItemRendered(StopMarker item, Marker marker) {
        super.onClusterItemRendered(item, marker);

    }
}
