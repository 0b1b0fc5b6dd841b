package com.jalvenia.transportation.infra.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvenia.transportation.model.Tweet;

import java.util.List;

public class TweetLoader extends AsyncTaskLoader<List<Tweet>> {
	private Gson gson;

	public TweetLoader(Context context) {
		super(context);
		// Parses timestamps written as weekday, month, day, time, numeric zone offset, then year.
		gson = new GsonBuilder().setDateFormat("EEE MMM d HH:mm:ss Z yyyy").create();
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
		super.onStartLoading();
		// onForceLoad is overridden to abandon, so neither a start nor forceLoad() leads to
		// loadInBackground.
		onForceLoad();
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Abandons the loader instead of starting a load.
	 */
	@Override protected void onForceLoad() {
		abandon();
	}

	@Override
	public List<Tweet> loadInBackground() {
		//TODO: Load tweets
		return null;
	}
}
