/*
 * Retrofit declarations for three JSON:API GET endpoints: all routes, the stops of one route in
 * one direction, and arrival predictions for a stop and route. Each call returns an MbtaResponse
 * wrapper whose list element type matches the requested resource; MbtaDataManager executes the
 * route and stop calls.
 */
package com.jalvenia.transportation.infra.network;

import com.jalvenia.transportation.infra.network.responses.mbta.MbtaPrediction;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaResponse;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaRouteIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaStopIncludeInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MbtaApiService {
	@Headers("accept: application/vnd.api+json")
	@GET("routes")
	Call<MbtaResponse<List<MbtaRouteIncludeInfo>>> getRoutes();

	@Headers("accept: application/vnd.api+json")
	@GET("stops")
	Call<MbtaResponse<List<MbtaStopIncludeInfo>>> getStops(@Query("filter[route]") String routeId, @Query("filter[direction_id]") String directionId);

	/**
	 * Bracketed names such as page[limit] and filter[stop] are sent as literal query keys; sort
	 * and include are passed through as given.
	 */
	@Headers("accept: application/vnd.api+json")
	@GET("predictions")
	Call<MbtaResponse<List<MbtaPrediction>>> getPredictions(@Query("page[limit]") int limit, @Query("sort") String sort, @Query("include") String include, @Query("filter[stop]") String stopId, @Query("filter[route]") String routeId);
}
