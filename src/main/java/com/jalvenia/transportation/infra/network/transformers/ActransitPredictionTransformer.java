/*
 * Turns AC Transit predictions into RoutePrediction groups, one per stop-and-route pair. Both
 * public methods capture the current time once and share it across every SinglePrediction they
 * build. As a result, all countdowns in one call are measured from the same moment.
 * buildRoutePredictions creates new groups in first-seen order. addPredictionsToRoutes only fills
 * groups the caller already holds.
 */
package com.jalvenia.transportation.infra.network.transformers;

import android.text.format.DateUtils;

import com.jalvenia.transportation.infra.network.responses.actransit.ActransitPrediction;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActransitPredictionTransformer {

    /**
     * Stores the absolute arrival time in milliseconds as a string, plus the countdown from the
     * request time. predictionTime must be non-null.
     */
    private static SinglePrediction buildSinglePrediction(long timeOfRequest, ActransitPrediction transitPrediction) {

        SinglePrediction prediction = new SinglePrediction();
        Date predictionTime = transitPrediction.predictionTime;
        String arrivalTimeMilli = String.valueOf(predictionTime.getTime());

        prediction.setArrivalTimeMillis(arrivalTimeMilli);

        long millis = predictionTime.getTime() - timeOfRequest;
        // A prediction already in the past is clamped to zero, so the countdown never goes
        // negative.
        millis = Math.max(millis, 0);

        int minutes = (int) (millis / DateUtils.MINUTE_IN_MILLIS);
        // This is the whole countdown in seconds, not the remainder after minutes. For example,
        // 150000 ms gives minutes 2 and seconds 150.
        int seconds = (int) (millis / 1000);

        prediction.setMinutes(String.valueOf(minutes));
        prediction.setSeconds(String.valueOf(seconds));

        return prediction;
    }

    public static List<RoutePrediction> buildRoutePredictions(
            Set<ActransitPrediction> predictions, String routeTag, String routeTitle) {

        long timeOfRequest = System.currentTimeMillis();
        // The LinkedHashMap keeps groups in the order their first prediction appears while
        // iterating the set.
        Map<String, RoutePrediction> routePredictionMap = new LinkedHashMap<>();

        for (ActransitPrediction transitPrediction : predictions) {

            // Concatenating stop id and route id puts arrivals at the same stop on the same route
            // into one group.
            String key = transitPrediction.stopId + transitPrediction.routeId;

            RoutePrediction routePrediction = routePredictionMap.get(key);

            if (routePrediction == null) {
                routePrediction = new RoutePrediction();
                // The route tag comes from the direction title, not from the routeTag argument.
                routePrediction.setRouteTag(transitPrediction.directionTitle);
                routePrediction.setRouteId(transitPrediction.routeId);
                routePrediction.setRouteTitle(routeTitle);
                routePrediction.setStopTitle(transitPrediction.stopName);
                routePrediction.setRouteName(transitPrediction.routeName);
                routePrediction.setPredictions(new ArrayList<SinglePrediction>());

                routePredictionMap.put(key, routePrediction);
            }

            routePrediction.getPredictions().add(buildSinglePrediction(timeOfRequest, transitPrediction));
        }

        return new ArrayList<>(routePredictionMap.values());
    }

    /**
     * Adds the predictions into the caller's existing routes and returns the same list.
     * Predictions whose key matches no route are dropped.
     */
    public static List<RoutePrediction> addPredictionsToRoutes(Set<ActransitPrediction> actransitPredictions, List<RoutePrediction> routePredictionList) {
        long timeOfRequest = System.currentTimeMillis();
        Map<String, RoutePrediction> routePredictionMap = new LinkedHashMap<>();

        // Put route predictions into a map, keyed by the AC Transit stop id the request sent
        for (RoutePrediction routePrediction : routePredictionList) {
            // The key is the direction tag followed by the route id. It must build the same string
            // as stopId + routeId below, or nothing matches. If two routes share a key, only the
            // later one receives predictions.
            String key = routePrediction.getDirectionTag() + routePrediction.getRouteId();
            routePredictionMap.put(key, routePrediction);
        }

        // Add AC Transit predictions to the route-prediction pair
        for (ActransitPrediction actransitPrediction : actransitPredictions) {
            String key = actransitPrediction.stopId + actransitPrediction.routeId;
            RoutePrediction routePrediction = routePredictionMap.get(key);
            if (routePrediction != null) {
                routePrediction.getPredictions().add(buildSinglePrediction(timeOfRequest, actransitPrediction));
            }
        }

        return routePredictionList;
    }

}
