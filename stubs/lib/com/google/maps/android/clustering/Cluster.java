// Stands in for the Maps SDK utility library clustering (com.google.maps.android:android-maps-utils, a 2.x release whose ClusterItem has no getZIndex): a group of items drawn as one.
package com.google.maps.android.clustering;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    Collection<T> getItems();
}
