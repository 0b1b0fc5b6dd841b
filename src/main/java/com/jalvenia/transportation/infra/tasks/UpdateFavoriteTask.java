/*
 * Applies favorite-stop changes through the content resolver on a background thread, then
 * announces them on the event bus. Each BasicFavoriteStop passed to execute is inserted when its
 * position is above zero, and deleted by stop and route tag otherwise. Once every stop is handled,
 * onPostExecute posts a single OnFavoriteUpdated event on the main thread so listeners can reload.
 */
package com.jalvenia.transportation.infra.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.model.BasicFavoriteStop;

import org.greenrobot.eventbus.EventBus;

public class UpdateFavoriteTask extends AsyncTask<BasicFavoriteStop, Void, Integer> {
    private final ContentResolver contentResolver;
    private final EventBus eventBus;

    public UpdateFavoriteTask(ContentResolver contentResolver, EventBus eventBus) {
        this.contentResolver = contentResolver;
        this.eventBus = eventBus;
    }



    /**
     * Builds the row from the stop's own content-values mapping; doInBackground discards the
     * returned row URI.
     */
    private Uri insertFavorite(BasicFavoriteStop favoriteStop) {
        ContentValues values = BasicFavoriteStop.toContentValues(favoriteStop);
        return contentResolver.insert(RouteProviderMetaData.FavoriteStopMetaData.contentUri, values);
    }

    /**
     * Deletes every row matching both tags, so duplicate rows for the same stop and route go
     * together; the count is discarded.
     */
    private int deleteFavorite(BasicFavoriteStop favoriteStop) {
        return contentResolver.delete(RouteProviderMetaData.FavoriteStopMetaData.contentUri,
                "stop_tag=? AND route_tag=?",
                new String[]{favoriteStop.stopTag, favoriteStop.routeTag});
    }

    @Override
    protected Integer doInBackground(BasicFavoriteStop... basicFavoriteStops) {
        for (int i = 0; i < basicFavoriteStops.length; i++) {
            BasicFavoriteStop basicFavoriteStop = basicFavoriteStops[i];
            // Position 3 inserts; position 0 or any negative value deletes.
            if (basicFavoriteStop.position > 0) {
                insertFavorite(basicFavoriteStop);
            } else {
                //this is deleting a favorite stop
                deleteFavorite(basicFavoriteStop);
            }
        }
        // The result is a constant 0 whatever was written, and onPostExecute ignores it.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        Events.Favorite.OnFavoriteUpdated event = new Events.Favorite.OnFavoriteUpdated();
        eventBus.post(event);
    }
}
