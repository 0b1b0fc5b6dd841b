/*
 * Loads the path rows of one route in the background and gives the cursor to a listener on the
 * main thread, closing it when no listener was set.
 */
package com.jalvenia.transportation.map;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.jalvenia.transportation.database.RouteProviderMetaData;

public class RoutePathAsyncTask extends AsyncTask<String, Void, Cursor> {
    private OnWorkLoadFinished listener;
    private Context context;

    public RoutePathAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Cursor doInBackground(String... routeTags) {
        // No tags means no query; a listener is still called, with null.
        if (routeTags.length == 0) {
            return null;
        }
        // Only the first tag is used; further tags are ignored.
        String routeTag = routeTags[0];
        return context.getContentResolver().query(
                RouteProviderMetaData.RoutePathMetaData.contentUri,
                null,
                "route_tag=?",
                new String[]{routeTag}, null);
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
        // The listener takes ownership of the cursor and must close it.
        if (listener  != null) {
            listener.onRouteCursorLoaded(cursor);
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setOnWorkLoadFinished(OnWorkLoadFinished listener) {
        this.listener = listener;
    }

    public interface OnWorkLoadFinished {
        public void onRouteCursorLoaded(Cursor cursor);
    }
}
