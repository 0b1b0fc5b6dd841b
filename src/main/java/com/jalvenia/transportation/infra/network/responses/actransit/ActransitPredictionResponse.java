/*
 * Gson wraps the AC Transit prediction list in one nested object.
 */
package com.jalvenia.transportation.infra.network.responses.actransit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActransitPredictionResponse {
    /**
     * The JSON key contains a hyphen, so it needs this explicit name.
     */
    @SerializedName("bustime-response") public BustimeResponse bustimeResponse;

    public static class BustimeResponse {
        public List<ActransitPrediction> prd;
    }
}
