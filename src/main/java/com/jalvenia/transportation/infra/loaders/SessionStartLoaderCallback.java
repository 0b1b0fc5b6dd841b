/*
 * Loader callbacks that start a background query of the ad-controls table once a session-start
 * load finishes, and then log how many rows came back. The AsyncQueryHandler is built once from
 * the application's content resolver. onLoadFinished starts the query, and its completion is
 * routed through onQueryComplete to handleQueryComplete, which takes over the cursor and closes
 * it.
 */
package com.jalvenia.transportation.infra.loaders;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.network.responses.StartSessionResponse;

public class SessionStartLoaderCallback implements LoaderManager.LoaderCallbacks<StartSessionResponse> {
	private final static String logTag = SessionStartLoaderCallback.class.getSimpleName();

	public Context context;
	private final AsyncQueryHandler queryHandler;


	public SessionStartLoaderCallback(Context context) {
		this.context = context;
		// AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete back on
		// the thread that created this handler; the anonymous subclass only forwards that call to
		// handleQueryComplete.
		this.queryHandler = new AsyncQueryHandler(this.context.getApplicationContext().getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				handleQueryComplete(token, cookie, cursor);
			}
		};
	}

	@Override
	public Loader<StartSessionResponse> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<StartSessionResponse>(context) {
			@Override
			public StartSessionResponse loadInBackground() {

				return null;
			}
		};
	}

	@Override
	public void onLoadFinished(Loader<StartSessionResponse> loader, StartSessionResponse data) {
		//query database for all ads
		Uri queryUri = RouteProviderMetaData.AdControlsMetaData.contentUri;
		// Token 0 and a null cookie reach handleQueryComplete unchanged; with no selection,
		// arguments or sort order, every row of the ad-controls table is requested with these
		// seven columns.
		queryHandler.startQuery(0, null, queryUri, new String[] {
				"target_ad_name",
				"enabled",
				"delay_type",
				"fixed_start_delay",
				"display_probability",
				"min_start_delay",
				"max_start_delay"
		}, null, null, null);
	}

	/**
	 * Receives the finished cursor, logs its row count and closes it; a null cursor is logged as 0
	 * rows.
	 */
	public void handleQueryComplete(int token, Object cookie, Cursor cursor) {
		Log.d(logTag, "query complete");
		Log.d(logTag, "crusor has: " + (cursor != null ? cursor.getCount() : 0));
		if (cursor != null) {
			cursor.close();
		}

	}

	@Override
	public void onLoaderReset(Loader<StartSessionResponse> loader) {

	}
}
