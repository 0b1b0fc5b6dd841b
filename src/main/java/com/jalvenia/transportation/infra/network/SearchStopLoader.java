package com.jalvenia.transportation.infra.network;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.jalvenia.transportation.model.Stop;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Loader for stops matching a search query, delivered as a list of Stop.
 */
public class SearchStopLoader extends AsyncTaskLoader<List<Stop>> {
    /**
     * Static fields
     */
    private final static String TAG = "SearchStopLoader";
    /**
     * The "UTF8" alias resolves to the canonical name "UTF-8".
     */
    private final static String CHARSET_NAME = Charset.forName("UTF8").name();

    /**
     * Instance fields
     */
    Gson gson = new Gson();
    private String query;

    /**
     * Constructors and initializers
     */
    public SearchStopLoader(Context context, String query) {
        super(context);
        this.query = query;

        Log.d(TAG, "created");
    }

    /**
     * Public and Internal methods
     */
    @Override
    public List<Stop> loadInBackground() {
        return null;
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new load, because this loader keeps no cached result to redeliver.
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the curent load task if possible.
        cancelLoad();
    }
}
