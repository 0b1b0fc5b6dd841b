// Stands in for the Maps SDK utility library clustering (com.google.maps.android:android-maps-utils, a 2.x release whose ClusterItem has no getZIndex): an item the manager places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
