// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): a marker on the map.
package com.google.android.gms.maps.model;

/**
 * A marker the map draws. Changes are passed to the map through the listener the map gave it.
 */
public final class Marker {

    /** How the map hears of changes (stand-in plumbing, made by GoogleMap.addMarker). */
    public interface ChangeListener {
        void onMarkerChanged(Marker marker);
    }

    private final MarkerOptions options;
    private final ChangeListener listener;
    private String title;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options, ChangeListener listener) {
        this.options = options;
        this.listener = listener;
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        listener.onMarkerChanged(this);
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public float getRotation() {
        return options.getRotation();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        listener.onMarkerChanged(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        listener.onMarkerChanged(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        infoWindowShown = false;
        listener.onMarkerChanged(this);
    }

    /** Whether remove() was called (stand-in accessor used by the renderer). */
    public boolean isRemoved() {
        return removed;
    }

    /** The options it was made with (stand-in accessor used by the renderer, for the icon). */
    public MarkerOptions getOptions() {
        return options;
    }
}
