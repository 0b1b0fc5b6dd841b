// Stands in for the Maps SDK utility library clustering (com.google.maps.android:android-maps-utils, a 2.x
// release): keeps the items and has its renderer put them on the map.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plain clustering: every item is drawn as its own marker (no grouping), so only the item click listener is
 * ever called. Items added show on the map at the next cluster() (or the first camera idle, or after a zoom).
 */
public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private CameraPosition previousCameraPosition;
    private boolean animate = true;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
    }

    /** Kept only; the plain renderer does not animate. */
    public void setAnimation(boolean animate) {
        this.animate = animate;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    /** Draws the items added since the last call. */
    public void cluster() {
        renderer.render(new ArrayList<>(items));
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    /** Re-draws when the zoom has changed (and on the first idle). */
    @Override
    public void onCameraIdle() {
        CameraPosition position = map.getCameraPosition();
        if (previousCameraPosition == null || previousCameraPosition.zoom != position.zoom) {
            previousCameraPosition = position;
            cluster();
        }
    }

    /** A click on one of this manager's markers goes to the item click listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        return item != null && clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
