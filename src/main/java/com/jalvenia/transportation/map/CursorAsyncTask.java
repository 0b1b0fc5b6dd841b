/*
 * Runs one content-resolver query off the main thread and hands the resulting cursor to a listener
 * on the main thread. The constructor fixes every query argument. setOnCursorLoadFinished must be
 * called before the task finishes, since the listener is read only in onPostExecute. Whoever
 * receives the cursor owns it and must close it.
 */
package com.jalvenia.transportation.map;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

public class CursorAsyncTask extends AsyncTask<Void, Void, Cursor> {

    private static final String TAG = CursorAsyncTask.class.getSimpleName();

    private ContentResolver resolver;
    private Uri uri;
    private String[] projection, selectionArgs;
    private String selection, sortOrder;
    private OnCursorLoadFinished listener;

    public CursorAsyncTask(ContentResolver resolver, Uri uri, String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {
        this.resolver = resolver;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override
    protected Cursor doInBackground(Void ... voids) {
        // A null URI skips the query, so a listener then receives a null cursor and must handle
        // it.
        if (uri == null) {
            Log.d(TAG, "Returning null as uri was not set");
            return null;
        } else {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * With no listener to take the cursor, it is closed here, as it is when the task was
     * cancelled.
     */
    @Override
    protected void onPostExecute(Cursor cursor) {
        if (listener != null) {
            listener.onCursorLoaded(cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onCancelled(Cursor cursor) {
        // A cancelled task never reaches onPostExecute, so the cursor is closed here.
        if (cursor != null) {
            cursor.close();
        }
    }

    public void setOnCursorLoadFinished(OnCursorLoadFinished listener) {
        this.listener = listener;
    }

    public interface OnCursorLoadFinished {
        public void onCursorLoaded(Cursor cursor);
    }
}
