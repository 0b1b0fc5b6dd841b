/*
 * Gson maps one MBTA prediction here. Both prediction-interface getters read their times from the
 * nested attributes object.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

import com.jalvenia.transportation.infra.network.RoutePredictionLoader;

import java.util.Date;

public class MbtaPrediction implements RoutePredictionLoader.SinglePredictionResponse {

    public String type;
    public String id;
    public MbtaPredictionAttribute attributes;
    public MbtaRelationships relationships;

    /**
     * Both getters dereference attributes, so it must be present.
     */
    @Override public Date getArrivalTime() {
        return attributes.arrival_time;
    }

    @Override public Date getDepartureTime() {
        return attributes.departure_time;
    }
}
