/*
 * Holds the ordered list of points for one drawn line of a route, starting empty.
 */
package com.jalvenia.transportation.model;

import java.util.ArrayList;
import java.util.List;

public class GeoPath {
    private List<GeoPoint> mPoints = new ArrayList<>();

    public List<GeoPoint> getPoints() {
        return mPoints;
    }

    public void setPoints(List<GeoPoint> points) {
        this.mPoints = points;
    }
}
