/*
 * Retrofit declaration of a single GET call for arrival predictions at a stop, sent with a
 * JSON:API accept header.
 */
package com.jalvenia.transportation.infra.network;

import com.jalvenia.transportation.infra.network.responses.actransit.ActransitPredictionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Fetches stop-based predictions from the AC Transit API.
 */
public interface ActransitApiService {
	/**
	 * Both query values are appended after the token already in the path; Retrofit leaves out a
	 * query parameter whose argument is null.
	 */
	@Headers("accept: application/vnd.api+json")
	@GET("actrealtime/prediction?token=YOUR_ACTRANSIT_TOKEN")
	Call<ActransitPredictionResponse> fetchPredictions(@Query("stpid") String stopId, @Query("rt") String routeTag);
}
