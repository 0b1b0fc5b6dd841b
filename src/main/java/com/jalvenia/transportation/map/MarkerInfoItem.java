package com.jalvenia.transportation.map;

/**
 * The stop behind a map marker, kept so a marker click can load that stop's predictions.
 */
public class MarkerInfoItem {
    public final String routeTag;
    public final String stopTag;
    public final String stopId;
    public final String stopTitle;

    public MarkerInfoItem(String routeTag, String stopTag, String stopId, String stopTitle) {
        this.routeTag = routeTag;
        this.stopTag = stopTag;
        this.stopId = stopId;
        this.stopTitle = stopTitle;
    }
}
