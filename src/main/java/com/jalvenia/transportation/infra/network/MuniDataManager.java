/*
 * Converts Muni transit API responses, fetched through MuniApiService with synchronous retrofit2
 * calls, along two paths. Prediction and vehicle fetches return model lists to the caller. Route
 * and direction syncs write rows into the route content provider and notify its observers. Every
 * request blocks in execute() on the calling thread. Prediction fetches return null on an
 * unsuccessful response or an IOException, while fetchVehicleLocations returns an empty list
 * instead. syncDirections drives the private store helpers: storeDirections inserts each direction
 * and its stop ordering, then storeRouteStops adds that direction's stops under the route.
 */
package com.jalvenia.transportation.infra.network;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.responses.muni.MuniDirectionResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniPredictionResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniRouteResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniStopResponse;
import com.jalvenia.transportation.infra.network.responses.muni.MuniVehicleResponse;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.model.VehicleLocation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All members are static, and the class holds no state besides the log tag.
 */
public class MuniDataManager {
    private static final String LOG_TAG = MuniDataManager.class.getSimpleName();

    /**
     * Fetches predictions for every route that serves stopTag; the body is a list of groups with
     * one inner list per route. Empty groups are skipped, so the result can have fewer entries
     * than the body. Null is returned when the body itself is null or empty.
     */
    public static List<RoutePrediction> fetchPredictions(String stopTag, MuniApiService muniApiService) {
        Call<List<List<MuniPredictionResponse>>> call = muniApiService.getAllPredictionsForStop(stopTag, getApiKey() );

        List<RoutePrediction> routePredictions = new ArrayList<>();
        try {
            // execute() blocks until the HTTP exchange completes, and transport failures surface
            // as the IOException caught below.
            Response<List<List<MuniPredictionResponse>>> response = call.execute();

            if (!response.isSuccessful()) {
                // Sync was not successful
                return null;
            }

            List<List<MuniPredictionResponse>> predictionResponses = response.body();
            if (predictionResponses == null || predictionResponses.isEmpty()) {
                return null;
            }

            for (List<MuniPredictionResponse> predictionResponse : predictionResponses) {
                if (predictionResponse.isEmpty()) {
                    continue;
                }

                RoutePrediction currentPrediction = new RoutePrediction();
                routePredictions.add(currentPrediction);
                // The RoutePrediction's header setters are fed from the first element only; every
                // element of the group, including this first one, then becomes a SinglePrediction.
                MuniPredictionResponse singlePrediction = predictionResponse.get(0);
                currentPrediction.setRouteTag(singlePrediction.direction_name);
                currentPrediction.setDirectionTitle(singlePrediction.route_id);
                currentPrediction.setStopTag(singlePrediction.route_short_name);
                currentPrediction.setVehicle(singlePrediction.stop_id);
                currentPrediction.setBranch(singlePrediction.stop_name);
                // The group is copied into a new ArrayList before conversion, so the helper works
                // on its own list rather than the response body.
                List<SinglePrediction> singlePredictions = RoutePredictionLoader.toSinglePredictions(new ArrayList<>(predictionResponse));
                currentPrediction.setPredictions(singlePredictions);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return routePredictions;
    }

    /**
     * Each request in this class passes this value as its key argument.
     */
    public static String getApiKey() {
        return "YOUR_MUNI_API_KEY";
    }

    /**
     * Batch form of fetchPredictionForStop. The argument lists and arrays are parallel: response
     * position i is matched with position i of each of them. Returns null on HTTP failure, a null
     * or empty body, or an IOException.
     */
    public static List<RoutePrediction> fetchPredictionsForStops(List<String> routeIds, List<String> stopIds, List<String> directions, String routeShortNames[], String directionNames[], String stopNames[], MuniApiService muniApiService) {
        Call<List<List<MuniPredictionResponse>>> call = muniApiService.getMultiStopPredictions(routeIds, stopIds, directions, getApiKey());

        List<RoutePrediction> routePredictions = new ArrayList<>();

        try {
            Response<List<List<MuniPredictionResponse>>> response = call.execute();

            if (!response.isSuccessful()) {
                // Sync was not successful
                return null;
            }

            List<List<MuniPredictionResponse>> predictionResponses = response.body();
            if (predictionResponses == null || predictionResponses.isEmpty()) {
                return null;
            }

            // idx counts response groups and indexes the argument lists, so the body must hold one
            // group per requested stop, in request order. For example, an empty third group takes
            // its header values from directionNames[2], routeIds.get(2), routeShortNames[2],
            // stopIds.get(2) and stopNames[2].
            int idx = 0;
            for (List<MuniPredictionResponse> predictionResponse : predictionResponses) {
                // Unlike fetchPredictions, empty groups are kept, so every requested stop yields
                // an entry, with an empty predictions list when nothing came back.
                RoutePrediction currentPrediction = new RoutePrediction();
                routePredictions.add(currentPrediction);

                List<SinglePrediction> singlePredictions = new ArrayList<>();

                if (!predictionResponse.isEmpty()) {
                    MuniPredictionResponse singlePrediction = predictionResponse.get(0);
                    currentPrediction.setRouteTag(singlePrediction.direction_name);
                    currentPrediction.setDirectionTitle(singlePrediction.route_id);
                    currentPrediction.setStopTag(singlePrediction.route_short_name);
                    currentPrediction.setVehicle(singlePrediction.stop_id);
                    currentPrediction.setBranch(singlePrediction.stop_name);
                    singlePredictions = RoutePredictionLoader.toSinglePredictions(new ArrayList<>(predictionResponse));
                } else {
                    currentPrediction.setRouteTag(directionNames[idx]);
                    currentPrediction.setDirectionTitle(routeIds.get(idx));
                    currentPrediction.setStopTag(routeShortNames[idx]);
                    currentPrediction.setVehicle(stopIds.get(idx));
                    currentPrediction.setBranch(stopNames[idx]);
                }

                currentPrediction.setPredictions(singlePredictions);
                idx++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return routePredictions;
    }

    /**
     * Single-stop form of the batch fetch, returning a one-element list, or null on HTTP failure,
     * a null body or an IOException. An empty body still yields an entry built from the caller's
     * arguments with no predictions, so the stop can still be listed.
     */
    public static List<RoutePrediction> fetchPredictionForStop(String routeId, String stopTag, int stopSequence, String routeShortName, String directionName, String stopName, MuniApiService muniApiService) {

        // stopSequence travels as a string query value, so 3 is sent as "3".
        Call<List<MuniPredictionResponse>> call = muniApiService.getStopPredictions(routeId, stopTag, String.valueOf(stopSequence), getApiKey());

        List<RoutePrediction> routePredictions = new ArrayList<>();

        try {
            Response<List<MuniPredictionResponse>> response = call.execute();

            if (!response.isSuccessful()) {
                // Sync was not successful
                return null;
            }

            List<MuniPredictionResponse> predictionResponses = response.body();
            if (predictionResponses == null) {
                return null;
            }

            // routeShortName, directionName and stopName reach only the fallback entry below,
            // while routeId and stopTag also went into the request.
            RoutePrediction currentPrediction = new RoutePrediction();
            if (predictionResponses.isEmpty()) {
                currentPrediction.setRouteTag(directionName);
                currentPrediction.setDirectionTitle(routeId);
                currentPrediction.setStopTag(routeShortName);
                currentPrediction.setVehicle(stopTag);
                currentPrediction.setBranch(stopName);
                currentPrediction.setPredictions(new ArrayList<>());
                routePredictions.add(currentPrediction);
                return routePredictions;
            }

            MuniPredictionResponse singlePrediction = predictionResponses.get(0);

            routePredictions.add(currentPrediction);
            currentPrediction.setRouteTag(singlePrediction.direction_name);
            currentPrediction.setDirectionTitle(singlePrediction.route_id);
            currentPrediction.setStopTag(singlePrediction.route_short_name);
            currentPrediction.setVehicle(singlePrediction.stop_id);
            currentPrediction.setBranch(singlePrediction.stop_name);
            List<SinglePrediction> singlePredictions = RoutePredictionLoader.toSinglePredictions(new ArrayList<>(predictionResponses));
            currentPrediction.setPredictions(singlePredictions);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return routePredictions;
    }

    /**
     * Looks up live vehicles for one route and direction. It returns an empty list, never null,
     * when the body is null or empty or the call throws an IOException.
     */
    public static List<VehicleLocation> fetchVehicleLocations(String routeId, String directionNumber, MuniApiService muniApiService) {
        List<VehicleLocation> vehicleLocations = new ArrayList<>();

        Call<List<MuniVehicleResponse>> call = muniApiService.getVehicleLocations(routeId, directionNumber, getApiKey());
        try {
            Response<List<MuniVehicleResponse>> response = call.execute();

            List<MuniVehicleResponse> vehicleResponses = response.body();
            if (vehicleResponses == null || vehicleResponses.isEmpty()) {
                return vehicleLocations;
            }

            for (MuniVehicleResponse vehicleResponse : vehicleResponses) {
                VehicleLocation vehicleLocation = new VehicleLocation();
                vehicleLocation.vehicleId = vehicleResponse.vehicle_id;
                vehicleLocation.shapeId = vehicleResponse.shape_id;
                // The response's bearing is stored as the vehicle's heading.
                vehicleLocation.heading = vehicleResponse.bearing;
                vehicleLocation.longitude = vehicleResponse.longitude;
                vehicleLocation.latitude = vehicleResponse.latitude;
                vehicleLocation.routeId = vehicleResponse.route_id;
                vehicleLocations.add(vehicleLocation);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return vehicleLocations;
        }

        return vehicleLocations;
    }

    /**
     * Runs a directions call built by the caller and stores its result for routeTag. It writes the
     * direction rows and stop ordering first, then each direction's stop rows, and finally
     * notifies the route's direction URI so that observers requery once everything is written. It
     * returns without writing on an unsuccessful response and stops on an IOException.
     */
    public static void syncDirections(Context context,
                                      String routeTag,
                                      Call<List<MuniDirectionResponse>> directionsCall) {

        try {
            Response<List<MuniDirectionResponse>> response = directionsCall.execute();

            if (!response.isSuccessful()) {
                // Sync was not successful
                return;
            }

            List<MuniDirectionResponse> directions = response.body();

            // This has to run before the loop, because it inserts every direction and its stop
            // mapping, while the loop only adds stop rows and notifications.
            storeDirections(context, directions);

            //Update direction stops
            for (MuniDirectionResponse direction : directions) {
                // storeDirections has already notified this same stop URI, because it also builds
                // it from shape_id. This second notification follows the route-stop insert.
                storeRouteStops(context, direction.stops, routeTag);

                //URI to notify change for stops
                Uri stopUri = Uri.withAppendedPath(RouteProviderMetaData.
                                StopTableMetaData.contentUri,
                        "directions/" + direction.shape_id +
                                "/routes/" + routeTag);
                context.getContentResolver().notifyChange(stopUri, null);
                Log.d("RouteDataIntentService", "Route Config - Notify URI Change for " + stopUri.toString());
            }

            //Notify change for directions (UI)
            Uri directionUri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri,
                    "routes/" + routeTag);
            context.getContentResolver().notifyChange(directionUri, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-inserts one route row per response element, then notifies the route table URI once.
     * route_id becomes the tag and route_long_name the title, and opposite_color gets the same
     * constant for every route.
     */
    public static void syncRoutes(Context context, Call<List<MuniRouteResponse>> routesCall) {
        try {
            Response<List<MuniRouteResponse>> response = routesCall.execute();

            if (!response.isSuccessful()) {
                // Sync was not successful
                return;
            }

            List<MuniRouteResponse> routeResponses = response.body();
            List<ContentValues> contentValues = new ArrayList<>();
            for (MuniRouteResponse routeResponse : routeResponses) {
                ContentValues values = new ContentValues();
                values.put("tag", routeResponse.route_id);
                values.put("title", routeResponse.route_long_name);
                values.put("color", routeResponse.route_color);
                values.put("opposite_color", "FFFFFF");
                contentValues.add(values);
            }

            context.getContentResolver().bulkInsert(RouteProviderMetaData.RouteTableMetaData.contentUri,
                    contentValues.toArray(new ContentValues[contentValues.size()]));
            context.getContentResolver().notifyChange(RouteProviderMetaData.RouteTableMetaData.contentUri, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each direction, inserts one row at a URI built from the URL-encoded shape_id and the
     * route_id, writes its ordered stop mapping, and notifies that direction's stop URI. shape_id
     * serves as the direction tag and trip_headsign as the direction name, and direction_ui_column
     * is always the string true.
     */
    private static void storeDirections(Context context, List<MuniDirectionResponse> directions) {
        for (MuniDirectionResponse direction : directions) {
            String directionName = direction.trip_headsign;
            String directionTag = direction.shape_id;
            String routeTag = direction.route_id;
            String directionTitle = direction.direction_name;

            Uri uri;
            try {
                // UTF-8 is a charset that every Java platform must support, so the catch below is
                // not expected to run; the route id is appended without encoding.
                uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri,
                        URLEncoder.encode(directionTag, "UTF-8") + "/routes/" + routeTag);
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("Couldn't encode " + directionTitle);
            }

            ContentValues values = new ContentValues();
            values.put("direction_name", directionName);
            values.put("direction_route_tag", routeTag);
            values.put("direction_tag", directionTag);
            values.put("direction_title", directionTitle);
            values.put("direction_ui_column", "true");

            context.getContentResolver().insert(uri, values);

            // Stops are mapped under the same shape_id tag that was used in the direction row,
            // which ties the two tables together.
            storeDirectionStops(context, directionTag, direction.stops);

            //URI to notify change for stops
            Uri stopUri = Uri.withAppendedPath(RouteProviderMetaData.
                            StopTableMetaData.contentUri,
                    "directions/" + directionTag +
                            "/routes/" + routeTag);
            context.getContentResolver().notifyChange(stopUri, null);
        }
    }

    /**
     * Builds one mapping row per stop, linking stop_id to directionTag, with stop_order taken from
     * stop_sequence; for example, a stop with sequence 4 gets stop_order 4. All rows are written
     * in one bulkInsert.
     */
    private static void storeDirectionStops(Context context, String directionTag, List<MuniStopResponse> stops) {
        List<ContentValues> contentValues = new ArrayList<>();
        for (MuniStopResponse stop : stops) {
            ContentValues values = new ContentValues();
            values.put("stop_tag", stop.stop_id);
            values.put("direction_tag", directionTag);
            values.put("stop_order", Integer.valueOf(stop.stop_sequence));
            contentValues.add(values);
        }

        context.getContentResolver().bulkInsert(RouteProviderMetaData.DirectionStopMappingMetaData.contentUri,
                contentValues.toArray(new ContentValues[contentValues.size()]));
    }

    /**
     * Writes the stops under the route URI built from routeTag. Coordinates are stored as their
     * String.valueOf text, stop_id and direction_title are empty strings, and stop_order and
     * favorite both start at 0.
     */
    private static void storeRouteStops(Context context, List<MuniStopResponse> stops, String routeTag) {
        ContentValues[] contentValues = new ContentValues[stops.size()];
        Integer defaultFavorite = 0;

        //Create list of Content Values for each stop
        for (int i = 0; i < stops.size(); i++) {
            MuniStopResponse stop = stops.get(i);
            ContentValues values = new ContentValues();
            values.put("stop_route_tag", routeTag);
            values.put("stop_tag", stop.stop_id);
            values.put("stop_title", stop.stop_name);
            values.put("stop_id", "");
            values.put("stop_latitude", String.valueOf(stop.stop_lat));
            values.put("stop_longitude", String.valueOf(stop.stop_lon));
            values.put("stop_order", defaultFavorite);
            values.put("favorite", defaultFavorite);
            values.put("direction_title", "");
            contentValues[i] = values;
        }

        Uri stopTableUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
                "routes/" + routeTag);

        Log.d(LOG_TAG, "Stop collection uri: " + stopTableUri.toString());

        // The returned row count is only logged, and nothing depends on it.
        int status = context.getContentResolver().bulkInsert(stopTableUri, contentValues);
        Log.d(LOG_TAG, "Bulk Insert Stop Status: " + status);
    }
}
