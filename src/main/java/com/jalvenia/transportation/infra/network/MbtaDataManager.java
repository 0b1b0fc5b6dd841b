/*
 * Executes prepared Retrofit calls synchronously and writes the returned routes, directions and
 * stops into the app's content provider tables. insertRoutes bulk-inserts one row per route and
 * then derives the direction rows from the same response. insertRouteStops takes an outbound and
 * an inbound stop call for one route, records the stop order for each direction and bulk-inserts
 * the combined stops. Direction tags are the route id plus "_" plus the direction index in both
 * paths, so the two must stay in step, and because execute blocks, these methods must run off the
 * main thread.
 */
package com.jalvenia.transportation.infra.network;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaResponse;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaRouteIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaStopIncludeInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MbtaDataManager {

	private final static String logTag = MbtaDataManager.class.getSimpleName();
	/**
	 * An unsuccessful HTTP status returns silently, and any IOException is printed and swallowed,
	 * so callers get no signal when nothing was written.
	 */
	public static void insertRoutes(Context context, Call<MbtaResponse<List<MbtaRouteIncludeInfo>>> routesCall) {
		try {
			Response<MbtaResponse<List<MbtaRouteIncludeInfo>>> mbtaRoutesResponse = routesCall.execute();
			if(!mbtaRoutesResponse.isSuccessful()) return;

			List<ContentValues> valuesList = new ArrayList<>();
			MbtaResponse<List<MbtaRouteIncludeInfo>> mbtaResponse = mbtaRoutesResponse.body();
			for(MbtaRouteIncludeInfo routeIncludeInfo: mbtaResponse.data) {
				ContentValues valueSet = new ContentValues();
				valueSet.put("tag", routeIncludeInfo.id);
				// Uses short_name unless it is null or empty, then falls back to long_name; a
				// route with short name "" and long name "Red Line" gets the title "Red Line".
				String name = TextUtils.isEmpty(routeIncludeInfo.attributes.short_name) ? routeIncludeInfo.attributes.long_name : routeIncludeInfo.attributes.short_name;
				valueSet.put("title", name);
				valueSet.put("color", routeIncludeInfo.attributes.color);
				valueSet.put("opposite_color", routeIncludeInfo.attributes.text_color);
				valuesList.add(valueSet);
			}
			ContentValues[] valuesListArray = new ContentValues[valuesList.size()];
			valuesListArray = valuesList.toArray(valuesListArray);
			context.getContentResolver().bulkInsert(RouteProviderMetaData.RouteTableMetaData.contentUri, valuesListArray);

			// Observers of the route table are notified before insertDirections runs, so a
			// listener that queries right away may see routes whose direction rows are not yet
			// written.
			context.getContentResolver().notifyChange (RouteProviderMetaData.RouteTableMetaData.contentUri, null);

			// Reuses the same response data, so directions come from each route's direction_names
			// and direction_destinations lists without another network call.
			insertDirections(context, mbtaResponse.data);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both calls are executed, outbound first, before either result is checked, and nothing is
	 * written unless both succeed. The outbound list is stored under direction tag routeId_0 and
	 * the inbound list under routeId_1, matching the tags insertDirections builds for direction
	 * indexes 0 and 1.
	 */
	public static void insertRouteStops(Context context, String routeId, Call<MbtaResponse<List<MbtaStopIncludeInfo>>> outboundCall, Call<MbtaResponse<List<MbtaStopIncludeInfo>>> inboundCall) {
		try {
			Response<MbtaResponse<List<MbtaStopIncludeInfo>>> outboundResponse = outboundCall.execute();
			Response<MbtaResponse<List<MbtaStopIncludeInfo>>> inboundResponse = inboundCall.execute();
			if(!(outboundResponse.isSuccessful() && inboundResponse.isSuccessful())) return;

			List<MbtaStopIncludeInfo> outboundStops = outboundResponse.body().data;
			List<MbtaStopIncludeInfo> inboundStops = inboundResponse.body().data;

			insertDirectionStopMappings(context, routeId + "_0", outboundStops);
			insertDirectionStopMappings(context, routeId + "_1", inboundStops);

			// Stops from both directions go into one insert, so a stop served in both directions
			// appears twice in the array.
			List<MbtaStopIncludeInfo> allStops = new ArrayList<>();
			allStops.addAll(outboundStops);
			allStops.addAll(inboundStops);
			insertStops(context, allStops, routeId);

			//notify uri for stops and directions for stops.
			Uri stopDirectionForRouteUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri, "directions/" + routeId + "_0/routes/" + routeId);
			context.getContentResolver().notifyChange(stopDirectionForRouteUri, null);

			stopDirectionForRouteUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri, "directions/" + routeId + "_1/routes/" + routeId);
			context.getContentResolver().notifyChange(stopDirectionForRouteUri, null);

			Log.d("RouteDataIntentService", "Route Config - Notify URI Change for " + stopDirectionForRouteUri.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each route and each index j of direction_names, builds tag id_j and title "<name> to
	 * <destination j>". For route "Red" with names [Outbound, Inbound] and destinations [A, B], it
	 * inserts Red_0 "Outbound to A" and Red_1 "Inbound to B". direction_destinations must be at
	 * least as long as direction_names, or get(j) throws IndexOutOfBoundsException.
	 */
	private static void insertDirections(Context context, List<MbtaRouteIncludeInfo> routeWithDirectionList) {
		Uri insertDirectionTable;
		for (MbtaRouteIncludeInfo routeWithDirection: routeWithDirectionList) {
			for (int j = 0; j < routeWithDirection.attributes.direction_names.size(); j++) {
				String directionName = routeWithDirection.attributes.direction_names.get(j);
				String directionTag = routeWithDirection.id + "_" + j;
				String routeTag = routeWithDirection.id;
				String directionUiColumn = "true";
				String directionDestination = routeWithDirection.attributes.direction_destinations.get(j);
				String directionDestinationTag = directionDestination;

				// insert new directions into DB
				try {
					// The direction tag is URL-encoded as a path segment;
					// UnsupportedEncodingException cannot occur here because every Java platform
					// must support UTF-8.
					insertDirectionTable = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri,
							URLEncoder.encode(directionTag, "UTF-8") + "/routes/" + routeTag);
				} catch (UnsupportedEncodingException e) {
					throw new IllegalArgumentException("Couldn't encode " + directionDestinationTag);
				}

				// insert all direction attributes at once.
				ContentValues directionValue = new ContentValues();
				directionValue.put("direction_name", directionName);
				directionValue.put("direction_route_tag", routeTag);
				directionValue.put("direction_tag", directionTag);
				directionValue.put("direction_title",
						directionName + " to " + directionDestination);
				directionValue.put("direction_ui_column", directionUiColumn);
				context.getContentResolver().insert(insertDirectionTable, directionValue);

				// insert a new direction tag field for bookkeeping
				directionValue = new ContentValues();
				directionValue.put("direction_tag", directionTag);
				context.getContentResolver().insert(insertDirectionTable, directionValue);

				// notify change to direction stop provider
				Uri stopDirectionTable = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
						"directions/" + directionTag + "/routes/" + routeTag);
				context.getContentResolver().notifyChange(stopDirectionTable, null);

			}
		}
	}

	/**
	 * Stores each stop's position in the response list as stop_order under one direction tag, so
	 * the list order becomes the stop sequence. For stops [s1, s2, s3] under Red_0, the rows are
	 * (s1, 0), (s2, 1) and (s3, 2), and an empty list gives an empty bulk insert.
	 */
	private static void insertDirectionStopMappings(Context context, String directionTag, List<MbtaStopIncludeInfo> stopIncludeInfoList) {
		List<ContentValues> directionMappingsValuesList = new ArrayList<>();
		for (int i = 0; i < stopIncludeInfoList.size(); i++) {
			String stopTag = stopIncludeInfoList.get(i).id;
			ContentValues directionMappings = new ContentValues();
			directionMappings.put("stop_tag", stopTag);
			directionMappings.put("direction_tag", directionTag);
			directionMappings.put("stop_order", i);
			directionMappingsValuesList.add(directionMappings);
		}
		ContentValues[] directionMappingsValuesListArray = new ContentValues[directionMappingsValuesList.size()];
		directionMappingsValuesListArray = directionMappingsValuesList.toArray(directionMappingsValuesListArray);
		context.getContentResolver().bulkInsert(RouteProviderMetaData.DirectionStopMappingMetaData.contentUri, directionMappingsValuesListArray);

	}

	/**
	 * Builds one row per stop for the route, storing stop_id and direction_title as empty strings
	 * and stop_order and favorite as 0, so the order within each direction is kept only in the
	 * mapping rows. Coordinates are stored as text through String.valueOf.
	 */
	private static void insertStops(Context context, List<MbtaStopIncludeInfo> stopIncludeInfoList, String routeTag) {
		ContentValues[] values = new ContentValues[stopIncludeInfoList.size()];
		Integer favorite = 0;
		String emptyStringValue = "";
		for(int i = 0;  i < stopIncludeInfoList.size(); i++) {
			MbtaStopIncludeInfo stopIncludeInfo = stopIncludeInfoList.get(i);
			ContentValues valueSet = new ContentValues();
			valueSet.put("stop_route_tag", routeTag);
			valueSet.put("stop_tag", stopIncludeInfo.id);
			valueSet.put("stop_title", stopIncludeInfo.attributes.name);
			valueSet.put("stop_id", emptyStringValue);
			valueSet.put("stop_latitude", String.valueOf(stopIncludeInfo.attributes.latitude));
			valueSet.put("stop_longitude", String.valueOf(stopIncludeInfo.attributes.longitude));
			valueSet.put("stop_order", favorite);
			valueSet.put("favorite", favorite);
			valueSet.put("direction_title", emptyStringValue);
			values[i] = valueSet;
		}
		// Rows go to the routes/<routeTag> sub-URI, for example routes/Red, and the logged status
		// is the count that bulkInsert returns.
		Uri stopUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri, "routes/" + routeTag);
		Log.d(logTag, "Stop collection uri: " + stopUri.toString());
		int bulkInsertStatus = context.getContentResolver().bulkInsert(stopUri, values);
		Log.d(logTag, "Bulk Insert Stop Status: " + bulkInsertStatus);
	}
}
