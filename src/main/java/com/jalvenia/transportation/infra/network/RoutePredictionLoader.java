/*
 * Fetches arrival predictions on a loader background thread, either for one stop or for a list of
 * route/stop pairs. It picks a source from the agency string resource: the "mbta" API, the
 * "actransit" API, "sf-muni" through MuniDataManager, or else an XML prediction feed parsed by
 * RoutePredictionParser. The constructor reads the Bundle once into fields, and the multi-stop
 * fields are parallel arrays that buildUrl, initPredictions, matchesDirection and
 * filterToRequested all read at the same index i. MBTA predictions are grouped by route, direction
 * and stop, and each group becomes SinglePrediction rows through toSinglePredictions before it is
 * attached to a RoutePrediction. The shared predictions field holds the last result, which
 * onStartLoading redelivers instead of loading again within its 15-second window.
 */
package com.jalvenia.transportation.infra.network;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;
import androidx.loader.content.AsyncTaskLoader;

import com.jalvenia.transportation.analytics.StaleDataTracking;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.infra.network.parse.RoutePredictionParser;
import com.jalvenia.transportation.infra.network.responses.actransit.ActransitPredictionResponse;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaPrediction;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaRelationships;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaResponse;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaRouteIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaStopIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaTripIncludeInfo;
import com.jalvenia.transportation.infra.network.transformers.ActransitPredictionTransformer;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.sfmuni.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads route predictions in the background for the agency named by R.string.agency. The last
 * result is kept in predictions and redelivered by onStartLoading for 15 seconds.
 */
public class RoutePredictionLoader extends AsyncTaskLoader<List<RoutePrediction>> {
    /**
     * Static fields
     */
    private static final String TAG = "RoutePredictionLoader";

    /**
     * Instance fields
     */
    private String routeTag;
    /**
     * Read from the bundle only in single-stop mode when useStopTag is set; otherwise it stays
     * null.
     */
    private String stopTag;
    private String routeTitle;
    private String stopTitle;
    private String stopId;
    private String directionTitle;
    /**
     * Parallel arrays: index i of each one describes the same requested route/stop. Code that
     * loops over one of them reads the others at the same index, so each must be at least that
     * long. loadPredictions replaces them with one-element arrays for a pre-built single stop.
     */
    private String[] routeTags;
    private String[] stopTags;
    private String[] directionTitles;
    private String[] routeTitles;
    private String[] stopTitles;
    /**
     * One MBTA direction per requested entry, compared with each prediction's parsed direction_id.
     */
    private int[] directionIds;
    /**
     * Single-stop MBTA direction; it is -1 when the bundle has no value for it.
     */
    private int mbtaDirectionId;
    /**
     * Numeric ids per requested entry. They are joined into the stop list of the actransit
     * request, and addMatchingPrediction copies them into each kept result's vehicle count.
     */
    private int[] predictionIds;
    private int stopOrder;
    private boolean multiStop;
    private boolean useStopTag;
    private boolean filterByDirectionId;
    /**
     * When true, a single MBTA stop is wrapped into one-element arrays so it takes the same
     * loadMbta path as a stop list.
     */
    private boolean preBuildPredictions;
    /**
     * Last result, written by the load paths and redelivered by onStartLoading; it is null after
     * onStartLoading forces a load and after a load that returns null.
     */
    private List<RoutePrediction> predictions;
    private boolean loadFailed;
    private boolean staleDataError;
    /**
     * Wall-clock start time in milliseconds of the last forced load; 0 means no load has started
     * yet.
     */
    private long lastLoadTime;
    private final MbtaApiService mbtaService;
    private final MuniApiService muniService;
    private final ActransitApiService actransitService;
    private final EventBus eventBus;

    /**
     * Constructors and initializers
     */
    public RoutePredictionLoader(Context context, Bundle bundle, EventBus eventBus, MbtaApiService mbtaService,
                                 MuniApiService muniService, ActransitApiService actransitService) {
        super(context);

        this.eventBus = eventBus;
        this.mbtaService = mbtaService;
        this.muniService = muniService;
        this.actransitService = actransitService;

        // Check the arguments: 0 is a single stop, 1 is a list of stops
        int requestType = bundle.getInt("LOADER_TYPE_ARGS_KEY");
        // Any other request type leaves every request field at its default, so multiStop is false
        // and the tags are null.
        switch (requestType) {
            case 0:
                multiStop = false;
                routeTag = bundle.getString("ROUTE_ARGS_KEY");
                stopId = bundle.getString("STOP_ID_ARGS_KEY");
                routeTitle = bundle.getString("ROUTE_TITLE_ARG_KEY");
                stopTitle = bundle.getString("STOP_TITLE_ARG_KEY");
                directionTitle = bundle.getString("DIRECTION_TITLE_ARG_KEY");
                // The defaults -1 and 0 apply when these keys are absent; absent boolean keys read
                // as false.
                mbtaDirectionId = bundle.getInt("MBTA_DIRECTION_ID_ARG_KEY", -1);
                stopOrder = bundle.getInt("STOP_ORDER_ARG_KEY", 0);
                useStopTag = bundle.getBoolean("USE_STOP_TAG_ARG_KEY");
                filterByDirectionId = bundle.getBoolean("FILTER_BY_DIRECTION_ID_FOR_SINGLE_STOP");
                preBuildPredictions = bundle.getBoolean("PRE_BUILD_ROUTE_PREDICTION_ARG_KEY");
                if (useStopTag) {
                    stopTag = bundle.getString("STOP_TAG_ARG_KEY");
                }
                break;
            case 1:
                multiStop = true;
                routeTags = bundle.getStringArray("ROUTE_LIST_ARGS_KEY");
                stopTags = bundle.getStringArray("STOP_TAG_LIST_ARGS_KEY");
                directionTitles = bundle.getStringArray("DIRECTION_TITLES_ARG_KEY");
                stopTitles = bundle.getStringArray("STOP_TITLES_ARG_KEY");
                routeTitles = bundle.getStringArray("ROUTE_TITLES_ARG_KEY");
                directionIds = bundle.getIntArray("MBTA_DIRECTION_IDS_ARG_KEY");
                predictionIds = bundle.getIntArray("IDS_BUNDLE_ARG_KEY");
                break;
        }

        // A value of 0 tells onStartLoading that there is no earlier load whose result could be
        // reused.
        lastLoadTime = 0;
    }

    /**
     * Converts arrival/departure times into rows relative to a single "now" read once, so every
     * row in one call uses the same reference time. Order is kept, and rows with neither time are
     * dropped, so the output can be shorter than the input.
     */
    public static List<SinglePrediction> toSinglePredictions(List<SinglePredictionResponse> predictions) {
        List<SinglePrediction> predictionList = new ArrayList<>();
        long currentTime = System.currentTimeMillis();

        for (SinglePredictionResponse prediction : predictions) {
            SinglePrediction singlePrediction = new SinglePrediction();

            // isDepart is "true" only when there is no arrival time; the departure time is then
            // the one used below.
            if (prediction.getArrivalTime() == null) {
                singlePrediction.setIsDepart("true");
            } else {
                singlePrediction.setIsDepart("false");
            }

            if (prediction.getArrivalTime() == null && prediction.getDepartureTime() == null) {
                continue;
            }

            Date date = prediction.getArrivalTime() != null ? prediction.getArrivalTime() : prediction.getDepartureTime();
            singlePrediction.setEpoch(String.valueOf(date.getTime()));

            long deltaInMillis = date.getTime() - currentTime;
            // Times already in the past are clamped to 0 instead of going negative.
            deltaInMillis = Math.max(deltaInMillis, 0);

            // Minutes and seconds are both truncated from the same delta. For example, 150,000 ms
            // ahead gives minutes "2" and seconds "150", and 59,999 ms ahead gives "0" and "59".
            int deltaInMinutes = (int) (deltaInMillis / DateUtils.MINUTE_IN_MILLIS);
            singlePrediction.setMinutes(String.valueOf(deltaInMinutes));

            int deltaInSeconds = (int) (deltaInMillis / 1000);
            singlePrediction.setSeconds(String.valueOf(deltaInSeconds));
            predictionList.add(singlePrediction);
        }
        return predictionList;
    }


    /**
     * Public and Internal methods
     */
    private String buildUrl(String agency) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://retro.umoiq.com/service/publicXMLFeed");
        builder.append("?command=");

        if (multiStop) {
            builder.append("predictionsForMultiStops");
            builder.append("&a=");
            builder.append(agency);
            builder.append("&");
            for (int i = 0; i < routeTags.length; i++) {
                builder.append("stops=");
                builder.append(Uri.encode(routeTags[i]));
                builder.append("%7Cnull%7C");
                builder.append(Uri.encode(stopTags[i]));
                if (i + 1 < routeTags.length) {
                    builder.append("&");
                }
            }
        } else {
            if (useStopTag) {
                builder.append("predictions");
                builder.append("&a=");
                builder.append(agency);
                builder.append("&r=");
                builder.append(Uri.encode(routeTag));
                builder.append("&s=");
                builder.append(Uri.encode(stopTag));
            } else {
                builder.append("predictions");
                builder.append("&a=");
                builder.append(agency);
                builder.append("&");
                builder.append("stopId");
                builder.append("=");
                // Unlike the tags, stopId is appended as given, without Uri.encode.
                builder.append(stopId);
            }
        }
        return builder.toString().trim();
    }

    /**
     * True when the prediction's stop id equals stopTag, or when the included stop record with
     * that id names stopTag as its parent_station. For example, a prediction at stop "70061" whose
     * included record has parent "place-x" matches stopTag "place-x". With no included data, only
     * the direct comparison can succeed.
     */
    private boolean matchesStop(MbtaPrediction mbtaPrediction, String stopTag, List<MbtaIncludeInfo> included) {
        MbtaRelationships.Data relationshipStopData = mbtaPrediction.relationships.stop;
        if (relationshipStopData.data.id.equals(stopTag)) {
            return true;
        }

        if (included == null) {
            return false;
        }
        // The included list mixes record types; only stop records can supply a parent station.
        for (MbtaIncludeInfo info : included) {
            if (info instanceof MbtaStopIncludeInfo) {
                if (relationshipStopData.data != null && relationshipStopData.data.id != null &&
                        relationshipStopData.data.id.equals(((MbtaStopIncludeInfo) info).id)
                        && stopTag != null
                        && ((MbtaStopIncludeInfo) info).relationships != null
                        && ((MbtaStopIncludeInfo) info).relationships.parent_station != null
                        && ((MbtaStopIncludeInfo) info).relationships.parent_station.data != null
                        && stopTag.equals(((MbtaStopIncludeInfo) info).relationships.parent_station.data.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null on a non-success HTTP status or an IOException, and an empty list when the body
     * has no prd list.
     */
    private List<RoutePrediction> loadActransit() {
        List<RoutePrediction> actransitPredictions = new ArrayList<>();
        String stopIdsDelimited = stopId;
        String routeTagDelimited = routeTag;

        // For a stop list, one placeholder RoutePrediction with an empty prediction list is built
        // per predictionIds entry from the parallel arrays at the same index, and its direction
        // tag holds the numeric id. addPredictionsToRoutes later fills these placeholders.
        if (multiStop) {
            List<String> predictionIdsStr = new ArrayList<>();
            for (int i = 0; i < predictionIds.length; i++) {
                predictionIdsStr.add(String.valueOf(predictionIds[i]));

                RoutePrediction prediction = new RoutePrediction();
                prediction.setVehicle(stopTags[i]);
                prediction.setDirectionTitle(routeTags[i]);
                prediction.setStopTag(routeTitles[i]);
                prediction.setRouteTag(directionTitles[i]);
                prediction.setPredictions(new ArrayList<>());
                prediction.setBranch(stopTitles[i]);
                prediction.setDirectionTag(String.valueOf(predictionIds[i]));
                actransitPredictions.add(prediction);
            }
            // Ids and route tags are sent as comma-separated lists; for example, ids 1001 and 1002
            // become "1001,1002".
            stopIdsDelimited = TextUtils.join(",", predictionIdsStr);
            routeTagDelimited = TextUtils.join(",", routeTags);
        }
        try {
            Call<ActransitPredictionResponse> responseCall = this.actransitService.fetchPredictions(stopIdsDelimited, routeTagDelimited);
            // execute runs the request synchronously on the loader's background thread.
            Response<ActransitPredictionResponse> response = responseCall.execute();
            if (!response.isSuccessful()) {
                return null;
            }
            if (response.body() == null || response.body().bustimeResponse == null || response.body().bustimeResponse.prd == null) {
                return new ArrayList<>();
            }
            List allPredictions = response.body().bustimeResponse.prd;
            if (multiStop) {
                // The LinkedHashSet drops predictions that are equal by equals and keeps the first
                // of each in response order.
                return ActransitPredictionTransformer.addPredictionsToRoutes(new LinkedHashSet<>(allPredictions), actransitPredictions);
            }
            return ActransitPredictionTransformer.buildRoutePredictions(new LinkedHashSet<>(allPredictions), stopId, stopTag);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With filterByDirectionId, only the direction is compared, so a mbtaDirectionId left at -1
     * lets no non-negative direction_id through. When routeTags is null, which is the single-stop
     * loadMbtaWithTrips case, every prediction passes. Otherwise some single index i must match
     * route, stop (directly or by parent station) and direction together.
     */
    private boolean matchesDirection(MbtaPrediction mbtaPrediction, List<MbtaIncludeInfo> included) {
        if (filterByDirectionId) {
            return Integer.parseInt(mbtaPrediction.attributes.direction_id) == this.mbtaDirectionId;
        }
        if (this.routeTags == null) {
            return true;
        }

        for (int i = 0; i < routeTags.length; i++) {
            if (mbtaPrediction.relationships.route.data.id.equals(routeTags[i])
                    && matchesStop(mbtaPrediction, stopTags[i], included)
                    && Integer.parseInt(mbtaPrediction.attributes.direction_id) == directionIds[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose route id, stop and direction all match the prediction, or
     * null. Stops are compared through matchesStop, so an entry holding a parent-station id also
     * matches.
     */
    private RoutePrediction findMatchingPrediction(List<RoutePrediction> predictions, MbtaPrediction mbtaPrediction, List<MbtaIncludeInfo> included) {
        for (RoutePrediction onePrediction : predictions) {
            if (onePrediction.getRouteId().equals(mbtaPrediction.relationships.route.data.id)
                    && matchesStop(mbtaPrediction, onePrediction.getStopId(), included)
                    && onePrediction.getDirectionId() == Integer.parseInt(mbtaPrediction.attributes.direction_id)) {
                return onePrediction;
            }
        }
        return null;
    }

    /**
     * Appends one RoutePrediction per stopTags index, copied from the parallel arrays at that
     * index; no prediction list is set here.
     */
    private void initPredictions(List<RoutePrediction> predictions) {
        for (int i = 0; i < stopTags.length; i++) {
            RoutePrediction prediction = new RoutePrediction();
            prediction.setBranch(stopTitles[i]);
            prediction.setStopTag(routeTitles[i]);
            prediction.setVehicle(stopTags[i]);
            prediction.setDirectionTitle(routeTags[i]);
            prediction.setRouteTag(directionTitles[i]);
            prediction.setStopTag(routeTitles[i]);
            prediction.setStopIndex(directionIds[i]);
            predictions.add(prediction);
        }
    }

    /**
     * Used for stop lists and pre-built single stops. The placeholders from initPredictions
     * receive the rows of their matching group, and filterToRequested puts them in request order.
     * On an HTTP failure or IOException it returns null and leaves the predictions field
     * unchanged.
     */
    private List<RoutePrediction> loadMbta() {
        List<RoutePrediction> predictions = new ArrayList<>();
        String stopIds = TextUtils.join(",", stopTags);
        String routeIds = TextUtils.join(",", routeTags);
        initPredictions(predictions);
        // At most 100 predictions are requested for all stops and routes together.
        int maxLoad = 100;
        Call<MbtaResponse<List<MbtaPrediction>>> mbtaResponseCall = this.mbtaService.getPredictions(maxLoad, "arrival_time",
                "stop,route,trip", stopIds, routeIds);
        try {
            Response<MbtaResponse<List<MbtaPrediction>>> response = mbtaResponseCall.execute();

            if (response.isSuccessful()) {
                MbtaResponse mbtaResponse = response.body();
                Map<Pair<String, String>, List<MbtaPrediction>> groupedByRoute = groupByRouteAndStop(mbtaResponse);
                for (Pair<String, String> p : groupedByRoute.keySet()) {
                    List<MbtaPrediction> mbtaPredictions = groupedByRoute.get(p);
                    // The copy lets the MbtaPrediction group be passed as a
                    // List<SinglePredictionResponse>.
                    List<SinglePrediction> singlePredictions = toSinglePredictions(new ArrayList<>(mbtaPredictions));
                    // A group key already fixes route, direction and stop, so the first prediction
                    // is enough to find the entry. Groups with no entry are dropped. If two groups
                    // match the same entry, as two child stops of one parent station can, the
                    // group iterated later replaces the earlier rows.
                    RoutePrediction matchedPrediction = findMatchingPrediction(predictions, mbtaPredictions.get(0), mbtaResponse.included);
                    if (matchedPrediction != null) {
                        matchedPrediction.setPredictions(singlePredictions);
                    }
                }
                this.predictions = filterToRequested(predictions);
                return this.predictions;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * i indexes the request arrays and j indexes predictions. The object itself is added, not a
     * copy, so the vehicle count is set on the shared instance.
     */
    private void addMatchingPrediction(List<RoutePrediction> predictions, List<RoutePrediction> filteredPredictions, int i, int j) {
        RoutePrediction prediction = predictions.get(j);
        if (predictionIds != null) {
            prediction.setNumberOfVehicles(predictionIds[i]);
        }
        filteredPredictions.add(predictions.get(j));
    }

    /**
     * For each requested index, in request order, it keeps the first prediction whose stop id and
     * route id equal stopTags[i] and routeTags[i]. Requested pairs with no match are skipped, and
     * a pair requested twice adds the same object twice. For example, a request [(A,1),(B,2)]
     * against [(B,2),(A,1)] yields [(A,1),(B,2)].
     */
    private List<RoutePrediction> filterToRequested(List<RoutePrediction> predictions) {
        List<RoutePrediction> filteredPredictions = new ArrayList<>();
        for (int i = 0; i < stopTags.length; i++) {
            for (int j = 0; j < predictions.size(); j++) {
                if (stopTags[i].equals(predictions.get(j).getStopId()) && routeTags[i].equals(predictions.get(j).getRouteId())) {
                    addMatchingPrediction(predictions, filteredPredictions, i, j);
                    break;
                }
            }
        }
        return filteredPredictions;
    }

    /**
     * Predictions that pass matchesDirection are grouped under (route id + "_" + direction_id,
     * stop id). For example, route "39" with direction "1" at stop "123" goes under ("39_1",
     * "123"). Each group keeps response order, but ArrayMap does not keep the insertion order of
     * its keys.
     */
    private Map<Pair<String, String>, List<MbtaPrediction>> groupByRouteAndStop(MbtaResponse<List<MbtaPrediction>> mbtaResponse) {
        Map<Pair<String, String>, List<MbtaPrediction>> groupedByRoute = new ArrayMap<>();
        for (MbtaPrediction prediction : mbtaResponse.data) {
            if (!matchesDirection(prediction, mbtaResponse.included)) {
                continue;
            }

            Pair<String, String> predictionKey = Pair.create(prediction.relationships.route.data.id + "_" +
                            prediction.attributes.direction_id,
                    prediction.relationships.stop.data.id);
            List<MbtaPrediction> mbtaPredictions = groupedByRoute.get(predictionKey);
            if (mbtaPredictions == null) {
                mbtaPredictions = new ArrayList<>();
            }
            mbtaPredictions.add(prediction);
            groupedByRoute.put(predictionKey, mbtaPredictions);
        }
        return groupedByRoute;
    }

    /**
     * Get all Mbta predictions from Api.
     * 1) Retrieve all predictions from Api
     * 2) Match up predictions with route and stop Id.
     * 2a) Add predictions to each entry in a map returned from Api.
     */
    private List<RoutePrediction> loadMbtaWithTrips(List<RoutePrediction> predictions) {
        // The single tags go to the API as given. routeTags is null on this path, so
        // matchesDirection filters only when filterByDirectionId is set.
        String stopIds = this.stopTag;
        String routeIds = this.routeTag;

        Call<MbtaResponse<List<MbtaPrediction>>> mbtaResponseCall = this.mbtaService.getPredictions(100, //max number to download
                "arrival_time", "stop,route,trip", stopIds, routeIds);
        try {
            Response<MbtaResponse<List<MbtaPrediction>>> response = mbtaResponseCall.execute();

            if (response.isSuccessful()) {
                MbtaResponse<List<MbtaPrediction>> mbtaResponse = response.body();
                // Here an empty or missing body returns null rather than an empty list.
                if (mbtaResponse == null || mbtaResponse.data == null || mbtaResponse.data.isEmpty()) {
                    return null;
                }
                Map<Pair<String, String>, List<MbtaPrediction>> groupedByRoute = groupByRouteAndStop(mbtaResponse);
                Map<String, String> trips = new ArrayMap<>();
                Map<String, String> routes = new ArrayMap<>();
                Map<String, String> stops = new ArrayMap<>();
                // Builds lookups from the included records: trip id to headsign, route id to
                // short_name, stop id to name. An id missing from included yields null in the
                // setters below.
                for (MbtaIncludeInfo info : mbtaResponse.included) {
                    if (info instanceof MbtaTripIncludeInfo) {
                        trips.put(((MbtaTripIncludeInfo) info).id, ((MbtaTripIncludeInfo) info).attributes.headsign);
                    }
                    if (info instanceof MbtaRouteIncludeInfo) {
                        routes.put(((MbtaRouteIncludeInfo) info).id, ((MbtaRouteIncludeInfo) info).attributes.short_name);
                    }
                    if (info instanceof MbtaStopIncludeInfo) {
                        stops.put(((MbtaStopIncludeInfo) info).id, ((MbtaStopIncludeInfo) info).attributes.name);
                    }
                }
                // A new RoutePrediction is appended for each group, filled from the group's first
                // prediction, so the result follows the ArrayMap key order.
                for (Pair<String, String> p : groupedByRoute.keySet()) {
                    List<MbtaPrediction> mbtaPredictions = groupedByRoute.get(p);
                    RoutePrediction prediction = new RoutePrediction();
                    // predictions is the caller's list and is appended to in place.
                    predictions.add(prediction);
                    prediction.setRouteTag(trips.get(mbtaPredictions.get(0).relationships.trip.data.id));
                    prediction.setDirectionTitle(mbtaPredictions.get(0).relationships.route.data.id);
                    prediction.setStopTag(routes.get(mbtaPredictions.get(0).relationships.route.data.id));
                    prediction.setVehicle(mbtaPredictions.get(0).relationships.stop.data.id);
                    prediction.setBranch(stops.get(mbtaPredictions.get(0).relationships.stop.data.id));
                    List<SinglePrediction> singlePredictions = toSinglePredictions(new ArrayList<>(mbtaPredictions));
                    prediction.setPredictions(singlePredictions);
                }

                if (multiStop) {
                    predictions = filterToRequested(predictions);
                }
                this.predictions = predictions;
                return predictions;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks a MuniDataManager call from the request shape: a stop list, one stop on a named route,
     * or stopTag alone when routeTag is null or empty.
     */
    private List<RoutePrediction> loadMuni() {
        List<RoutePrediction> predictions;

        if (multiStop) {
            List<String> directionTypes = new ArrayList<>();
            // Titles starting with "Inbound" map to "1" and those starting with "Outbound" map to
            // "0". Any other title adds nothing, so directionTypes can be shorter than
            // directionTitles.
            for (String direction : directionTitles) {
                if (direction.matches("Inbound.*")) {
                    directionTypes.add("1");
                } else if (direction.matches("Outbound.*")) {
                    directionTypes.add("0");
                }
            }
            // List.of throws NullPointerException for a null array or a null element.
            predictions = MuniDataManager.fetchPredictionsForStops(List.of(routeTags),
                    List.of(this.stopTags), directionTypes, routeTitles, directionTitles,
                    stopTitles, muniService);
        } else if (this.routeTag != null && !this.routeTag.isEmpty()) {
            predictions = MuniDataManager.fetchPredictionForStop(this.routeTag, this.stopTag, this.stopOrder,
                    this.routeTitle, this.directionTitle, this.stopTitle, muniService);
        } else {
            predictions = MuniDataManager.fetchPredictions(this.stopTag, this.muniService);
        }

        return predictions;
    }

    /**
     * A network status other than "success" sets loadFailed. A parser failure sets staleDataError
     * from getShouldRetry. Both return null.
     */
    private List<RoutePrediction> loadFromWeb(String agency) {
        String url = buildUrl(agency);
        WebServiceModule webService = new WebServiceModule(URI.create(url));
        String content = webService.fetch();

        if (!"success".equals(webService.getStatus())) {
            loadFailed = true;
            return null;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
        RoutePredictionParser parser = new RoutePredictionParser(inputStream);
        parser.parse();

        if (!"success".equals(parser.getStatus())) {
            staleDataError = parser.getShouldRetry();

            // Posting an Event to the EventBus will handle broadcasting this event to anything "Listening" for it.
            String errorMsg = parser.getErrorMessage();

            // Only a non-retryable error whose message contains this phrase is logged and posted
            // to the event bus.
            if (!staleDataError && errorMsg != null && errorMsg.contains("is on none of the directions for")) {
                StaleDataTracking.logStaleDataFound(errorMsg);
                eventBus.post(new NextBusStaleDataError());
            }

            return null;
        }

        // The parsed list is stored in the predictions field; for a stop list it is replaced by
        // its filtered form, which is what this method returns.
        predictions = parser.getPredictions();
        if (this.multiStop && predictions != null) {
            predictions = filterToRequested(predictions);
        }

        Log.d(TAG, "returning predictions()");

        return this.predictions;
    }

    /**
     * Reflects a feed download failure since the last onStartLoading reset it.
     */
    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isStaleDataError() {
        return staleDataError;
    }

    /**
     * Only reached for "mbta": a stop list goes straight to loadMbta, and a single stop goes to
     * loadMbta or loadMbtaWithTrips.
     */
    private List<RoutePrediction> loadPredictions() {
        List<RoutePrediction> predictions = new ArrayList<>();

        if (this.multiStop) {
            return loadMbta();
        }

        if (this.preBuildPredictions) {
            // Makes a single stop look like a one-entry list, so initPredictions, matchesDirection
            // and filterToRequested work on index 0. The array fields are overwritten on every
            // load.
            this.routeTitles = new String[]{this.routeTitle};
            this.directionTitles = new String[]{this.directionTitle};
            this.stopTitles = new String[]{this.stopTitle};
            this.stopTags = new String[]{this.stopTag};
            this.routeTags = new String[]{this.routeTag};
            this.directionIds = new int[]{mbtaDirectionId};
            return loadMbta();
        }
        return loadMbtaWithTrips(predictions);
    }

    @Override
    public List<RoutePrediction> loadInBackground() {
        // The agency is read on every load and compared exactly.
        String agency = getContext().getString(R.string.agency);

        if (agency.equals("mbta")) {
            return loadPredictions();
        }

        if (agency.equals("actransit")) {
            // For actransit and sf-muni the result is stored in predictions here; the mbta and
            // feed paths store it themselves.
            predictions = loadActransit();
            return predictions;
        }

        if (agency.equals("sf-muni")) {
            predictions = loadMuni();
            return predictions;
        }

        // Any agency string not named above uses the XML feed.
        return loadFromWeb(agency);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }

    @Override
    protected void onStartLoading() {
        Log.d(TAG, "onStartLoading()");

        // Reset the failed load flag
        loadFailed = false;
        // It stays true after a load unless loadFromWeb's parser fails and reports that no retry
        // is needed.
        staleDataError = true;

        // Reuse the cached predictions when the last load is at most 15 seconds old
        if (this.lastLoadTime != 0 && predictions != null && System.currentTimeMillis() - this.lastLoadTime <= 15000) {
            // For example, if the last load started at T, a start at T+10 s redelivers the cached
            // list and a start at T+16 s loads again. A null predictions value always loads again.
            deliverResult(predictions);
        } else {
            // The window counts from when a load starts, not from when it finishes. Until that
            // load stores a result there is nothing to reuse, so a cancelled or failed load is
            // not replaced by an older list.
            this.lastLoadTime = System.currentTimeMillis();
            predictions = null;
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Public Static Classes and Interfaces
     */
    public interface SinglePredictionResponse {
        /**
         * loadMbta passes MbtaPrediction values as this type. Either time may be null;
         * toSinglePredictions skips rows where both are.
         */
        Date getArrivalTime();

        Date getDepartureTime();
    }
}
