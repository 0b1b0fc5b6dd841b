/*
 * An IntentService that reads the method, agency and route extras on its worker thread and
 * dispatches a sync to the data manager for that agency. Method 0 syncs one route's directions and
 * stops, and method 1 syncs the route list. mbta and sf-muni use their retrofit services, and any
 * other agency goes to the NextBus XML feed. After each intent, whatever its method, it starts
 * DirectionUpdateIntentService with method 3 for as long as the prefs flag is unset.
 */
package com.jalvenia.transportation.infra.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.jalvenia.transportation.BusScheduleApplication;

public class RouteDataIntentService extends IntentService {

    private static final String TAG = RouteDataIntentService.class.getSimpleName();

    /**
     * Both services are taken from the application component when this service object is created,
     * so the application instance must already be set up by then.
     */
    private MbtaApiService mbtaApiService = BusScheduleApplication.getInstance().getAppComponent().getMbtaApiService();
    private MuniApiService muniApiService = BusScheduleApplication.getInstance().getAppComponent().getMuniApiService();

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public RouteDataIntentService(String name) {
        super(name);
    }

    public RouteDataIntentService() {
        this("RouteDataIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Unpack intent and decide what to do.
        Bundle extras = intent.getExtras();
        int method = extras.getInt("method");
        String agency = extras.getString("agency");
        String route = extras.getString("route");

        // Method values other than 0 and 1 match no case but still reach the direction-update
        // check below.
        switch (method) {
            case 0:
                // Get directions and stops for specific route
                if (agency.equals("mbta")) {
                    MbtaDataManager.insertRouteStops(this, route, mbtaApiService.getStops(route, "0"), mbtaApiService.getStops(route, "1"));
                } else if (agency.equals("sf-muni")) {
                    // The Muni directions call is only built here, and syncDirections executes it.
                    MuniDataManager.syncDirections(this, route, muniApiService.getDirections(route, MuniDataManager.getApiKey()));
                } else {
                    NextBusDataManager.syncRouteConfig(this, agency, route);
                }
                break;
            case 1:
                // Get all routes
                if (agency.equals("mbta")) {
                    MbtaDataManager.insertRoutes(this, mbtaApiService.getRoutes());
                } else if (agency.equals("sf-muni")) {
                    MuniDataManager.syncRoutes(this, muniApiService.getRoutes(MuniDataManager.getApiKey()));
                } else {
                    NextBusDataManager.syncRouteList(this, agency);
                }
                break;
        }

        // Once the sync is done, complete the routes' directions until the preference says so.
        if (!getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("PREFS_DIRECTION_UPDATED_KEY", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("method", 3);
            bundle.putString("agency", agency);
            startService(new Intent(this, DirectionUpdateIntentService.class).putExtras(bundle));
        }
    }
}
