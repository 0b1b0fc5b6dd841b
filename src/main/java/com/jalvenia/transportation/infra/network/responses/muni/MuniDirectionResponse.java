/*
 * Holds one Muni route direction: its route, headsign, shape, name and ordered stops.
 */
package com.jalvenia.transportation.infra.network.responses.muni;

import java.util.List;

public class MuniDirectionResponse {
    public String route_id;
    public String trip_headsign;
    public String shape_id;
    public String direction_name;
    public List<MuniStopResponse> stops;
}
