package com.jalvenia.transportation.model;

/**
 * One vehicle position, filled by the XML feed parser or from the Muni API. Every value stays a
 * string; heading may be null.
 */
public class VehicleLocation {
    public String id;
    public String vehicleId;
    public String routeTag;
    public String routeId;
    public String dirTag;
    public String shapeId;
    public String heading;
    public String latitude;
    public String longitude;
    public String predictable;
    public String secsSinceReport;
}
