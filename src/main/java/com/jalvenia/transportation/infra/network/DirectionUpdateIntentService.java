/*
 * Downloads direction data for routes, driven by an integer "method" extra on each intent. Command
 * 3 scans the route-stats table for routes whose has_all_directions is "false" and restarts this
 * same service once per such route with command 4. Command 4 fetches the route config XML, parses
 * it, saves each direction through RouteDbManager and marks that route's stats row as complete.
 * When no route is pending, a shared-preferences flag records that the download is done.
 */
package com.jalvenia.transportation.infra.network;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalvenia.transportation.database.RouteDbManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.parse.RouteDirectionParser;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

public class DirectionUpdateIntentService extends RouteDataIntentService {

	private static final String logTag = DirectionUpdateIntentService.class.getSimpleName();

	public DirectionUpdateIntentService() {
		super(DirectionUpdateIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle data = intent.getExtras();
		// getInt returns 0 when the key is absent, which falls to the default branch and does
		// nothing.
		int command = data.getInt("method");
		// 3 starts downloads for all routes, 4 updates the directions of a single route
		switch(command) {
			case 3:
				startDirectionDownloads(data);
				break;
			case 4:
				updateRouteDirections(data);
				break;
			default:
				break;
		}
	}

	private void startDirectionDownloads(Bundle data) {
		final String agencyTag = data.getString("agency");

		// get the preference of the activity
		SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		// query db
		String[] args = {"false"};
		// The selection compares against the text "false", the counterpart of the text "true" that
		// updateRouteDirections writes on completion.
		Cursor cursor = getContentResolver().query(RouteProviderMetaData.RouteStatsMetaData.contentUri,
				null, "has_all_directions=?", args, null);

		// is there any routes with incomplete direction data
		if(cursor == null || !cursor.moveToFirst()) {
			Log.d(logTag, "No directions to download");
			// update to indicate download is complete
			prefs.edit().putBoolean("PREFS_DIRECTION_UPDATED_KEY", true).apply();
		}
		else {
			if(cursor.moveToFirst()) {
				// Each pending route becomes its own intent with method 4, so every route is
				// fetched and stored in a separate onHandleIntent call rather than inside this
				// loop.
				do {
					Bundle bundle = new Bundle();
					bundle.putInt("method", 4);
					String routeTag = cursor.getString(cursor.getColumnIndex("route_tag"));
					bundle.putString("route", routeTag);
					bundle.putString("agency", agencyTag);
					Intent newIntent = new Intent();
					newIntent.setClass(this, DirectionUpdateIntentService.class);
					newIntent.putExtras(bundle);
					startService(newIntent);
				} while(cursor.moveToNext());
			}
		}
		// The cursor is closed here on both branches, after every follow-up intent has been
		// started.
		if(cursor != null)
			cursor.close();
	}

	private void updateRouteDirections(Bundle data) {
		final String agencyTag = data.getString("agency");
		final String routeTag = data.getString("route");

		Log.d(logTag, "handling route direction update for: [route: " + routeTag + "]");

		getSharedPreferences("prefs", Context.MODE_PRIVATE);

		StringBuilder requestUriBuilder = new StringBuilder();
		// For agency "x" and route "N Owl" the query is
		// "?command=routeConfig&a=x&r=N%20Owl&terse&verbose".
		requestUriBuilder.append("?command=routeConfig")
				.append("&a=")
				.append(agencyTag)
				.append("&r=")
				.append(Uri.encode(routeTag))
				.append("&terse")
				.append("&verbose");
		final String requestUri = requestUriBuilder.toString();
		WebServiceModule module = new WebServiceModule(URI.create("https://retro.umoiq.com/service/publicXMLFeed" + requestUri));
		String xmlString = module.fetch();
		// check network status
		if(!"success".equals(module.getStatus()))
			return;

		// parse the route xml
		// convert the returned string to a input stream for parsing
		InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		RouteDirectionParser parser = new RouteDirectionParser(is);
		parser.parse();

		// proceed only if parsing succeeded.
		if(!"success".equals(parser.getStatus()))
			return;

		// Reached only after a successful fetch and parse; any failure returns before the database
		// or stats row is touched, so the route keeps has_all_directions "false" and a later
		// command 3 queues it again.
		Route route = parser.getRoute();
		Log.d(logTag, "Success: writing direction updates to database");
		RouteDbManager dbManager = new RouteDbManager(this);
		// The database is opened before any saveDirection call and closed only after the stats
		// update below.
		dbManager.open();
		for(Direction direction : route.getDirections())
			dbManager.saveDirection(direction, route.getTag());

		// notify the stats table
		Uri collectionUri = RouteProviderMetaData.RouteStatsMetaData.contentUri;
		Uri uri = Uri.withAppendedPath(collectionUri, route.getTag());
		ContentValues values = new ContentValues();
		// Writing "true" is what removes this route from the "false" selection in
		// startDirectionDownloads.
		values.put("has_all_directions", "true");
		getContentResolver().update(uri, values, null, null);

		dbManager.close();
		Log.d(logTag, "done");
	}
}
