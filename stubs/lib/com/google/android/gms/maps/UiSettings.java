// Stands in for the Google Maps SDK (com.google.android.gms:play-services-maps): the map's on-screen controls.
package com.google.android.gms.maps;

/** The plain map draws no controls; this only keeps the settings. */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
    }
}
