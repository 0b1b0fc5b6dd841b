/*
 * Rebuilds the route database on the IntentService worker thread and keeps the user's favorite
 * stops. First it reads every favorite and collects its route tags. Next it closes the provider's
 * database, deletes the file and initializes a fresh one. It then downloads the route list, plus
 * stops or configs only for routes that have favorites. Finally it reinserts the favorites as
 * validated in one batch and posts a finished event. Route data must exist before the favorites go
 * back in, since the favorites refer to those routes.
 */
package com.jalvenia.transportation.infra.services;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.database.RouteContentProvider;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.FavoriteStopMetaData;
import com.jalvenia.transportation.events.StaleDataRecoveryFinishedEvent;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MbtaDataManager;
import com.jalvenia.transportation.infra.network.NextBusDataManager;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class StaleDataRecoveryIntentService extends IntentService {

    /**
     * Listeners for the finish event must be registered on this same default bus.
     */
    EventBus eventBus = EventBus.getDefault();

    public StaleDataRecoveryIntentService() {
        // The name identifies the worker thread, and IntentService handles queued intents one at a
        // time on it.
        super(StaleDataRecoveryIntentService.class.getSimpleName());
    }


    @Override protected void onHandleIntent(Intent intent) {
        /**
         * 1. Remember everything
         * 2. Delete database
         * 3, Create database
         * 4. Insert everything back and mark them as validated
         */


        List<BasicFavoriteStop> favoriteStops = new ArrayList<>();
        // Get all favorite stops
        Uri favoriteStopUri = FavoriteStopMetaData.contentUri;

        Cursor cursor = getContentResolver().query(favoriteStopUri, null, null, null, null);
        Set<String> remainingRoutes = new HashSet<>();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                BasicFavoriteStop basicFavoriteStop = BasicFavoriteStop.fromCursor(cursor);
                // Every restored favorite gets position 1, whatever position it had stored.
                basicFavoriteStop.position = 1;
                favoriteStops.add(basicFavoriteStop);
                // The set removes duplicate route tags, so each route is fetched once even when it
                // has several favorite stops.
                remainingRoutes.add(basicFavoriteStop.routeTag);
            }
            while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // Delete and create database for route contents
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(getString(R.string.authority));
        ((RouteContentProvider)client.getLocalContentProvider()).closeDatabase();
        // The database must be closed before its file is deleted below. The client is released
        // after each use.
        client.release();

        client = getContentResolver().acquireContentProviderClient(getString(R.string.authority));
        // The delete comes after the close and before initDatabase, so the fresh database starts
        // empty.
        deleteDatabase("bus_route_db");
        ((RouteContentProvider)client.getLocalContentProvider()).initDatabase();
        client.release();

        // Reinitialize route content
        String agency = getString(R.string.agency);
        // The agency string resource chooses the source: MBTA uses its API service, and any other
        // agency uses NextBus.
        if ("mbta".equals(agency)) {
            MbtaApiService apiService = BusScheduleApplication.getInstance().getAppComponent().getMbtaApiService();
            MbtaDataManager.insertRoutes(this, apiService.getRoutes());
            for (String routeTag : remainingRoutes) {
                // Stops are fetched once for direction "0" and once for direction "1", and both
                // lists go into the same route.
                MbtaDataManager.insertRouteStops(this, routeTag, apiService.getStops(routeTag, "0"), apiService.getStops(routeTag, "1"));
            }
        } else {
            NextBusDataManager.syncRouteList(this, agency);
            for (String routeTag : remainingRoutes) {
                NextBusDataManager.syncRouteConfig(this, agency, routeTag);
            }
        }

        // Sync favorite stops content
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (BasicFavoriteStop basicFavoriteStop : favoriteStops) {
            ContentValues value = BasicFavoriteStop.toContentValues(basicFavoriteStop);
            ContentProviderOperation operation =
                    ContentProviderOperation.newInsert(Uri.withAppendedPath(FavoriteStopMetaData.contentUri, "validated")).withValues(value).build();
            operations.add(operation);
        }
        try {
            // The batch applies all inserts in one call. An exception here is only printed, and
            // the service continues.
            getContentResolver().applyBatch(RouteProviderMetaData.authority, operations);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // This event is posted even if the batch failed.
        eventBus.post(new StaleDataRecoveryFinishedEvent());

    }

}
