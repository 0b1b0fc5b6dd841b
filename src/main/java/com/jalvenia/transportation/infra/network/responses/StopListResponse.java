/*
 * Holds a status, a message and the stop list from a stop query.
 */
package com.jalvenia.transportation.infra.network.responses;

import com.jalvenia.transportation.model.Stop;

import java.util.List;

public class StopListResponse {
    public String status;
    public String message;
    public List<Stop> stops;
}
