/*
 * Syncs route data from the NextBus public XML feed into the route content provider. syncRouteList
 * fetches the agency's route list and bulk-inserts tag and title rows. syncRouteConfig fetches one
 * route's full configuration and writes, in order, the route row, its stops, its directions with
 * their stop ordering and its path points; it then notifies the route's direction URI and records
 * a download stat row. Both stop without writing when the fetch or parse status is not "success".
 */
package com.jalvenia.transportation.infra.network;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.parse.RouteConfigParser;
import com.jalvenia.transportation.infra.network.parse.RouteListParser;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.GeoPath;
import com.jalvenia.transportation.model.GeoPoint;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class NextBusDataManager {

    private static final String LOG_TAG = NextBusDataManager.class.getSimpleName();

    /**
     * The route tag is percent-encoded with Uri.encode while agency goes into the query as given,
     * and the trailing verbose flag is sent with no value.
     */
    public static void syncRouteConfig(Context context, String agency, String routeTag) {

        String requestUrl = "?command=routeConfig&a=" + agency + "&r=" +
                Uri.encode(routeTag) + "&verbose";

        WebServiceModule webServiceModule =
                new WebServiceModule(URI.create("https://retro.umoiq.com/service/publicXMLFeed" + requestUrl));
        String webResponse = webServiceModule.fetch();
        if (!webServiceModule.getStatus().equals("success")) {
            return;
        }

        // getBytes() encodes with the platform default charset, and the parser reads those bytes
        // from memory.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(webResponse.getBytes());
        RouteConfigParser routeConfigParser = null;
        try {
            routeConfigParser = new RouteConfigParser(inputStream);
            routeConfigParser.parse();

            if (!routeConfigParser.getStatus().equals("success")) {
                return;
            }

            Route route = routeConfigParser.getRoute();
            Log.d(LOG_TAG, "[ route : " + route.getTag() + ", title : " + route.getTitle() + " ]");

            // A null or empty tag would key every URI and row written below, so nothing is stored.
            if (route.getTag() == null || "".equals(route.getTag())) {
                Log.e(LOG_TAG, "Route doesn't have a tag: " + route.toString());
                return;
            }

            // Stop and direction rows are written before the direction-level notification below,
            // so observers that requery see both.
            storeRoute(context, route);
            storeStops(context, route);
            storeDirections(context, route);
            storePaths(context, route);

            Uri uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri,
                    "routes/" + route.getTag());
            context.getContentResolver().notifyChange(uri, null);

            // The stat row is keyed by the requested routeTag, not by the tag of the parsed route.
            storeRouteStats(context, routeTag);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores only tag and title for each route; color, bounds and opposite color are filled later
     * by storeRoute, which updates the row with the same tag.
     */
    public static void syncRouteList(Context context, String agency) {

        String requestUrl = "?command=routeList&a=" + agency;
        WebServiceModule webServiceModule =
                new WebServiceModule(URI.create("https://retro.umoiq.com/service/publicXMLFeed" + requestUrl));

        String webResponse = webServiceModule.fetch();
        if (!"success".equals(webServiceModule.getStatus())) {
            return;
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(webResponse.getBytes());
        RouteListParser routeListParser;

        try {
            routeListParser = new RouteListParser(inputStream);
            routeListParser.parse();

            if (!"success".equals(routeListParser.getStatus())) {
                return;
            }

            List<Route> routes = routeListParser.getRoutes();
            List<ContentValues> contentValuesList = new ArrayList<>();

            for (Route route : routes) {
                ContentValues routeValues = new ContentValues();
                routeValues.put("tag", route.getTag());
                routeValues.put("title", route.getTitle());
                contentValuesList.add(routeValues);
            }

            context.getContentResolver().bulkInsert(RouteProviderMetaData.RouteTableMetaData.contentUri,
                    contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
            context.getContentResolver().notifyChange(RouteProviderMetaData.RouteTableMetaData.contentUri, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each direction, inserts its row at a URI built from the URL-encoded direction tag and
     * the route tag, bulk-inserts its stop mapping, and notifies that direction's stop URI.
     */
    private static void storeDirections(Context context, Route route) {
        for (Direction direction : route.getDirections()) {

            // Build and insert each direction into the content provider
            Uri uri;
            try {
                uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri,
                                URLEncoder.encode(direction.getTag(), "UTF-8") +
                                        "/routes/" + route.getTag());
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalArgumentException("Couldn't encode " + direction.getTitle());
            }

            ContentValues directionValues = new ContentValues();

            directionValues.put("direction_name",
                    direction.getName());
            directionValues.put("direction_route_tag",
                    route.getTag());
            directionValues.put("direction_tag",
                    direction.getTag());
            directionValues.put("direction_title",
                    direction.getTitle());
            directionValues.put("direction_ui_column",
                    direction.getUseForUi());

            context.getContentResolver().insert(uri, directionValues);

            new ContentValues().put("direction_tag", direction.getTag());
            List<ContentValues> contentValuesList = new ArrayList<>();
            // stop_order is the position in the direction's stop tag list, so the first stop gets
            // 0, the second 1, and so on.
            for (int k = 0; k < direction.getStopTags().size(); k++) {
                String stopTag = direction.getStopTags().get(k);
                ContentValues values = new ContentValues();
                values.put("stop_tag", stopTag);
                values.put("direction_tag", direction.getTag());
                values.put("stop_order", k);
                contentValuesList.add(values);
            }

            context.getContentResolver().bulkInsert(RouteProviderMetaData.DirectionStopMappingMetaData.contentUri, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));

            //URI to notify change for stops
            Uri stopUri = Uri.withAppendedPath(RouteProviderMetaData.
                            StopTableMetaData.contentUri,
                    "directions/" + direction.getTag() +
                            "/routes/" + route.getTag());
            context.getContentResolver().notifyChange(stopUri, null);
            Log.d("RouteDataIntentService", "Route Config - Notify URI Change for " + stopUri.toString());

        }
    }

    /**
     * Flattens all paths into one bulkInsert. segmentCount starts at 1 and advances once per path,
     * so paths of 3 and 2 points give five rows with ids 1, 1, 1, 2, 2. An empty path adds no rows
     * but still uses up a number, and nothing is inserted when there are no points.
     */
    private static void storePaths(Context context, Route route) {

        List<ContentValues> contentValuesList = new ArrayList<>();
        int segmentCount = 1;
        for (GeoPath geoPath : route.getGeoPaths()) {
            for (GeoPoint geoPoint : geoPath.getPoints()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("route_tag", route.getTag());
                contentValues.put("path_segment_id", segmentCount);
                contentValues.put("latitude", geoPoint.getLatitude());
                contentValues.put("longitude", geoPoint.getLongitude());
                contentValuesList.add(contentValues);
            }
            segmentCount++;
        }

        if (!contentValuesList.isEmpty()) {
            context.getContentResolver().bulkInsert(RouteProviderMetaData.RoutePathMetaData.contentUri, contentValuesList.toArray(new ContentValues[contentValuesList.size()]));
        }
    }

    /**
     * Records a download marker for routeId. The downloaded and has_all_directions columns hold
     * the string true, and the date is today's in MM-dd-yyyy form with Locale.US, so its digits
     * are never localized.
     */
    private static void storeRouteStats(Context context, String routeId) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        String dateDownloaded = simpleDateFormat.format(new Date());

        ContentValues values = new ContentValues();
        values.put("downloaded", String.valueOf(true));
        values.put("date_downloaded", dateDownloaded);
        values.put("route_tag", routeId);
        values.put("has_all_directions", String.valueOf(true));

        context.getContentResolver().insert(RouteProviderMetaData.RouteStatsMetaData.contentUri, values);
    }

    /**
     * Uses the same columns as the Muni stop writer, but coordinates go in as the model's values
     * and a null stop id is stored as an empty string.
     */
    private static void storeStops(Context context, Route route) {
        ContentValues[] contentValuesList = new ContentValues[route.getStops().size()];
        Integer defaultFavorite = 0;

        //Create list of Content Values for each stop
        for (int i = 0; i < route.getStops().size(); i++) {
            Stop stop = route.getStops().get(i);
            ContentValues values = new ContentValues();
            values.put("stop_route_tag", route.getTag());
            values.put("stop_tag", stop.getTag());
            values.put("stop_title", stop.getTitle());
            values.put("stop_id", stop.getStopId() == null ? "" : stop.getStopId());
            values.put("stop_latitude", stop.getLatitude());
            values.put("stop_longitude", stop.getLongitude());
            values.put("stop_order", defaultFavorite);
            values.put("favorite", defaultFavorite);
            values.put("direction_title", "");
            contentValuesList[i] = values;
        }

        Uri stopTableUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
                "routes/" + route.getTag());

        Log.d(LOG_TAG, "Stop collection uri: " + stopTableUri.toString());

        int status = context.getContentResolver().bulkInsert(stopTableUri, contentValuesList);
        Log.d(LOG_TAG, "Bulk Insert Stop Status: " + status);
    }

    /**
     * Selects the row by tag and uses update rather than insert, filling color, bounds, opposite
     * color and title on the route's own URI.
     */
    private static void storeRoute(Context context, Route route) {
        Uri uri = Uri.withAppendedPath(RouteProviderMetaData.RouteTableMetaData.contentUri, route.getTag());
        ContentValues routeValues = new ContentValues();
        routeValues.put("tag", route.getTag());
        routeValues.put("color", route.getColor());
        routeValues.put("max_latitude", route.getMaxLatitude());
        routeValues.put("max_longitude", route.getMaxLongitude());
        routeValues.put("min_latitude", route.getMinLatitude());
        routeValues.put("min_longitude", route.getMinLongitude());
        routeValues.put("opposite_color", route.getOppositeColor());
        routeValues.put("title", route.getTitle());

        context.getContentResolver().update(uri, routeValues,
                "tag=?",
                new String[]{route.getTag()});
    }
}
