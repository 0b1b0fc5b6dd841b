/*
 * Gson maps one Muni stop prediction here, with its route, stop and trip identifiers and
 * timestamps. The delays are boxed Integers, so they can be null when the JSON omits them. The
 * interface getters return the two timestamp fields unchanged.
 */
package com.jalvenia.transportation.infra.network.responses.muni;

import com.jalvenia.transportation.infra.network.RoutePredictionLoader;

import java.util.Date;

public class MuniPredictionResponse implements RoutePredictionLoader.SinglePredictionResponse {
    public String isUpdated;
    public String route_id;
    public String route_short_name;
    public String route_long_name;
    public String stop_name;
    public String stop_id;
    public String trip_id;
    public String direction_name;
    public Date arrival_timestamp;
    public Date departure_timestamp;
    public Integer arrival_delay;
    public Integer departure_delay;
    public int stop_sequence;

    /**
     * Returns the raw arrival timestamp. The value can be null if the JSON had none.
     */
    @Override
    public Date getArrivalTime() {
        return arrival_timestamp;
    }

    @Override
    public Date getDepartureTime() {
        return departure_timestamp;
    }

}
