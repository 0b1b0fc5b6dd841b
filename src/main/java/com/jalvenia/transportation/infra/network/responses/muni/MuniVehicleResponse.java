/*
 * Holds one Muni vehicle's trip, route and shape. Latitude, longitude and bearing are kept as
 * strings.
 */
package com.jalvenia.transportation.infra.network.responses.muni;

public class MuniVehicleResponse {
    public String vehicle_id;
    public String trip_id;
    public String route_id;
    public String shape_id;
    public String latitude;
    public String longitude;
    public String bearing;
}
