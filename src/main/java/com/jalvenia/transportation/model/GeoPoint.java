package com.jalvenia.transportation.model;

/**
 * One point of a route path. Latitude and longitude stay as the feed's strings.
 */
public class GeoPoint {
    private String mLatitude;
    private String mLongitude;

    public String getLatitude() {
        return mLatitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }
}
