/*
 * Describes one transit route: its tag, title, colours, a latitude/longitude bounding box, and its
 * stops, directions and drawn paths. fromCursor fills only the scalar fields from a database row,
 * and the lists are attached afterwards through the setters. All coordinates and colours are kept
 * as strings exactly as read.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Route {
    /**
     * Text fields start as empty strings, but fromCursor replaces them with null wherever the
     * column is NULL.
     */
    private String mTag = "";
    private String mTitle = "";
    private String mColor = "";
    private String mOppositeColor = "";
    private String mMinLatitude = "";
    private String mMaxLatitude = "";
    private String mMinLongitude = "";
    private String mMaxLongitude = "";
    /**
     * Unlike mStops and mDirections, mGeoPaths has no initial list, so getGeoPaths returns null
     * until setGeoPaths is called.
     */
    private List<GeoPath> mGeoPaths;

    public void setGeoPaths(List<GeoPath> geoPaths) {
        this.mGeoPaths = geoPaths;
    }

    private List<Stop> mStops = new ArrayList<>();
    private List<Direction> mDirections = new ArrayList<>();

    /**
     * Reads the current row without moving the cursor. Stops and directions stay empty lists, and
     * paths stay null.
     */
    public static Route fromCursor(Cursor cursor) {
        Route route = new Route();
        route.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        route.setColor(cursor.getString(cursor.getColumnIndex("color")));
        route.setOppositeColor(cursor.getString(cursor.getColumnIndex("opposite_color")));
        route.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        route.setMaxLatitude(cursor.getString(cursor.getColumnIndex("max_latitude")));
        route.setMinLatitude(cursor.getString(cursor.getColumnIndex("min_latitude")));
        route.setMaxLongitude(cursor.getString(cursor.getColumnIndex("max_longitude")));
        route.setMinLongitude(cursor.getString(cursor.getColumnIndex("min_longitude")));

        return route;
    }

    public String getColor() {
        return mColor;
    }

    public List<Direction> getDirections() {
        return mDirections;
    }

    public String getMaxLatitude() {
        return mMaxLatitude;
    }

    public String getMaxLongitude() {
        return mMaxLongitude;
    }

    public String getMinLatitude() {
        return mMinLatitude;
    }

    public String getMinLongitude() {
        return mMinLongitude;
    }

    public String getOppositeColor() {
        return mOppositeColor;
    }

    public List<GeoPath> getGeoPaths() {
        return mGeoPaths;
    }

    public List<Stop> getStops() {
        return mStops;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    /**
     * Stores the caller's list reference, so later edits to that list change this route's
     * directions too.
     */
    public void setDirections(List<Direction> directions) {
        this.mDirections = directions;
    }

    public void setMaxLatitude(String maxLatitude) {
        this.mMaxLatitude = maxLatitude;
    }

    public void setMaxLongitude(String maxLongitude) {
        this.mMaxLongitude = maxLongitude;
    }

    public void setMinLatitude(String minLatitude) {
        this.mMinLatitude = minLatitude;
    }

    public void setMinLongitude(String minLongitude) {
        this.mMinLongitude = minLongitude;
    }

    public void setOppositeColor(String oppositeColor) {
        this.mOppositeColor = oppositeColor;
    }

    @Override
    public String toString() {

        // Only title and tag appear, so two routes with the same title and tag print alike.
        return new String("[ title : " + mTitle + " ] [ tag : " + mTag + " ]");
    }

    public void setStops(List<Stop> stops) {
        this.mStops = stops;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
