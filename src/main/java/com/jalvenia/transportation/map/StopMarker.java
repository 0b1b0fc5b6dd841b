/*
 * Adapts a stop and the set of route names serving it to a map cluster item, fixing its position,
 * title and snippet once at construction.
 */
package com.jalvenia.transportation.map;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.jalvenia.transportation.model.Stop;

import java.util.Set;

public class StopMarker implements ClusterItem {
    private Stop stop;
    private LatLng position;
    private Set<String> routes;
    private final String title;
    private final String snippet;

    public StopMarker(Stop stop,Set<String> routes) {
        this.stop = stop;

        // The stop's coordinates are strings; a non-numeric or null value makes this constructor
        // throw.
        position = new LatLng(Double.parseDouble(this.stop.getLatitude()),
                Double.parseDouble(this.stop.getLongitude()));
        this.routes = routes;
        title = stop.getTitle();
        // Routes {N, J} give "Routes: N, J", in the set's iteration order; later changes to the
        // set are not reflected.
        snippet = "Routes: " + TextUtils.join(", ", this.routes);
    }


    @Override
    public String getSnippet() {
        return snippet;
    }

    public Stop getStop() {
        return stop;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
