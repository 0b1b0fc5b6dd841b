/*
 * Retrofit declarations for six GET endpoints: routes, a route's directions, predictions for one
 * stop or for several stops, vehicle locations, and all predictions at a stop. Every method takes
 * the Authorization header value as an argument, so the caller must supply credentials on each
 * call. The multi-stop and all-predictions calls return a list of lists of predictions.
 */
package com.jalvenia.transportation.infra.network;

import com.jalvenia.transportation.infra.network.responses.muni.MuniDirectionResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniPredictionResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniRouteResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniVehicleResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MuniApiService {
	@Headers("accept: application/vnd.api+json")
	@GET("getRoutes")
	Call<List<MuniRouteResponse>> getRoutes(@Header("Authorization") String authHeader);


	@Headers("accept: application/vnd.api+json")
	@GET("getDirections")
	Call<List<MuniDirectionResponse>> getDirections(@Query("routeId") String routeId, @Header("Authorization") String authHeader);


	@Headers("accept: application/vnd.api+json")
	@GET("stopPredictionInDirection")
	Call<List<MuniPredictionResponse>> getStopPredictions(@Query("routeId") String routeId, @Query("stopId") String stopTag, @Query("stopSequence") String stopSequence, @Header("Authorization") String authHeader);

	/**
	 * Retrofit sends each list element as a repeated query parameter, so routeIds [a, b] becomes
	 * routeIds=a&routeIds=b.
	 */
	@Headers("accept: application/vnd.api+json")
	@GET("multiStopPredictionInDirection")
	Call<List<List<MuniPredictionResponse>>> getMultiStopPredictions(@Query("routeIds") List<String> routeIds, @Query("stopIds") List<String> stopTags, @Query("directions") List<String> directionTags, @Header("Authorization") String authHeader);

	@Headers("accept: application/vnd.api+json")
	@GET("vehicleLocations")
	Call<List<MuniVehicleResponse>> getVehicleLocations(@Query("routeId") String routeId, @Query("directionNumber") String directionNumber, @Header("Authorization") String authHeader);

	@Headers("accept: application/vnd.api+json")
	@GET("allPredictionsForStop")
	Call<List<List<MuniPredictionResponse>>> getAllPredictionsForStop(@Query("stopId") String stopTag, @Header("Authorization") String authHeader);

}
