package com.jalvenia.transportation.infra.network;

import static com.jalvenia.transportation.infra.network.MuniRouteDataTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteContentProvider;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.DirectionTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteStatsMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.StopTableMetaData;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.model.VehicleLocation;
import com.jalvenia.transportation.sfmuni.R;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The data paths of the builds for other agencies (the XML feed, MBTA, AC Transit) against the stand-in
 * servers, and the completion of directions that the routeConfig feed hides from the screen.
 */
public class AgencyDataPathTest extends HostedTest {

    /** A weekday, 10:00 on the servers' clock. */
    private static final Instant NOW = LocalDateTime.of(2026, 12, 16, 10, 0).atZone(ZoneId.systemDefault()).toInstant();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final AppComponent services = BusScheduleApplication.getInstance().getAppComponent();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void startProviderAtTen() {
        Robolectric.setupContentProvider(RouteContentProvider.class, RouteProviderMetaData.authority);
        TransitStubServer.setClock(Clock.fixed(NOW, ZoneId.systemDefault()));
    }

    /** The app's context as a build whose R.string.agency is the given agency sees it. */
    private Context build(String agency) {
        Resources base = app.getResources();
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.agency ? agency : super.getString(id);
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
    }

    private List<RoutePrediction> load(String agency, Bundle args) {
        EventBus bus = EventBus.builder().build();
        bus.register(this);
        return new RoutePredictionLoader(build(agency), args, bus, services.getMbtaApiService(),
                services.getMuniApiService(), services.getActransitApiService()).loadInBackground();
    }

    @Subscribe
    public void onEvent(NextBusStaleDataError event) {
        events.add(event);
    }

    private static Bundle oneStop(String route, String stopTag, String stopId) {
        Bundle args = new Bundle();
        args.putString("ROUTE_ARGS_KEY", route);
        args.putString("STOP_ID_ARGS_KEY", stopId);
        args.putBoolean("USE_STOP_TAG_ARG_KEY", stopTag != null);
        args.putString("STOP_TAG_ARG_KEY", stopTag);
        return args;
    }

    /** Favorites: route 7 and route 22 at the shared stop 4512, both outbound. */
    private static Bundle favorites() {
        Bundle args = new Bundle();
        args.putInt("LOADER_TYPE_ARGS_KEY", 1);
        args.putStringArray("ROUTE_LIST_ARGS_KEY", new String[] {"7", "22"});
        args.putStringArray("STOP_TAG_LIST_ARGS_KEY", new String[] {"4512", "4512"});
        args.putStringArray("DIRECTION_TITLES_ARG_KEY", new String[] {"Outbound to Ocean Pier", "Outbound to Southgate"});
        args.putStringArray("STOP_TITLES_ARG_KEY", new String[] {"Market St & Central Ave", "Market St & Central Ave"});
        args.putStringArray("ROUTE_TITLES_ARG_KEY", new String[] {"7", "22"});
        args.putIntArray("MBTA_DIRECTION_IDS_ARG_KEY", new int[] {0, 0});
        args.putIntArray("IDS_BUNDLE_ARG_KEY", new int[] {14512, 14512});
        return args;
    }

    /** Route, direction and stop as the prediction card shows them, then the arrival times. */
    private static String shown(List<RoutePrediction> predictions, boolean feedMinutes) {
        StringBuilder out = new StringBuilder();
        for (RoutePrediction p : predictions) {
            out.append(p.getDirectionTitle()).append(" ").append(p.getRouteTag()).append(" @").append(p.getVehicle()).append(":");
            for (SinglePrediction s : p.getPredictions()) {
                out.append(" ").append(feedMinutes ? s.getMinutes() : DateTimeFormatter.ofPattern("HH:mm")
                        .format(Instant.ofEpochMilli(Long.parseLong(s.getEpoch())).atZone(ZoneId.systemDefault())));
            }
            out.append("\n");
        }
        return out.toString();
    }

    private String directionsOf(String route) {
        return rows(resolver.query(DirectionTableMetaData.contentUri, null, "direction_route_tag=?", new String[] {route},
                "direction_tag"), "direction_tag", "direction_title", "direction_ui_column");
    }

    private String stopsOf(String direction, String route) {
        return rows(resolver.query(Uri.withAppendedPath(StopTableMetaData.contentUri, "directions/" + direction + "/routes/" + route),
                null, null, null, null), "stop_tag");
    }

    @Test
    public void xmlFeedBuildStoresRoutesAndLoadsPredictionsAndVehicles() {
        NextBusDataManager.syncRouteList(app, "standin");
        NextBusDataManager.syncRouteConfig(app, "standin", "22");
        assertEquals("22 Crosstown 0066CC|7 Harbor Line null|K Kingsway Express null",
                rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag", "title", "color"));
        assertEquals("22_0 Outbound to Southgate true|22_1 Inbound to Northpoint true|22_short Outbound to Market St (short line) false",
                directionsOf("22"));
        assertEquals("2201|2203|4512|2205|2207", stopsOf("22_0", "22"));
        assertEquals("22 true true", rows(resolver.query(Uri.withAppendedPath(RouteStatsMetaData.contentUri, "22"), null, null, null, null),
                "route_tag", "downloaded", "has_all_directions"));
        assertEquals("15", rows(resolver.query(RouteProviderMetaData.RoutePathMetaData.contentUri, new String[] {"count(*) AS n"},
                "route_tag=?", new String[] {"22"}, null), "n"));

        assertEquals("22 Outbound to Southgate @4512: 10 40 70\n", shown(load("standin", oneStop("22", "4512", null)), true));
        assertEquals("7 Outbound to Ocean Pier @4512: 4 24 44 64 84\n22 Outbound to Southgate @4512: 10 40 70\n",
                shown(load("standin", oneStop(null, null, "14512")), true));
        assertEquals("7 Outbound to Ocean Pier @4512: 4 24 44 64 84\n22 Outbound to Southgate @4512: 10 40 70\n",
                shown(load("standin", favorites()), true));
        // A stop the route no longer serves tells the app its data is stale.
        assertNull(load("standin", oneStop("7", "2201", null)));
        assertEquals(1, events.size());

        StringBuilder vehicles = new StringBuilder();
        for (VehicleLocation v : new VehicleLocationLoader("standin", "22", "0").doInBackground()) {
            vehicles.append(v.routeTag).append(" ").append(v.dirTag).append(" ").append(v.latitude).append(",").append(v.longitude).append("|");
        }
        // One bus leaves Northpoint; the 9:45 inbound is four fifths of the way from 4513 to 2204.
        assertEquals("22 22_0 37.800000,-122.405000|22 22_1 37.788040,-122.404800|", vehicles.toString());
    }

    @Test
    public void mbtaBuildStoresRoutesAndLoadsPredictions() {
        MbtaDataManager.insertRoutes(app, services.getMbtaApiService().getRoutes());
        MbtaDataManager.insertRouteStops(app, "22", services.getMbtaApiService().getStops("22", "0"),
                services.getMbtaApiService().getStops("22", "1"));
        assertEquals("22 22|7 7|K K", rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag", "title"));
        assertEquals("22_0 Outbound to Southgate true|22_1 Inbound to Northpoint true", directionsOf("22"));
        assertEquals("2201|2203|4512|2205|2207", stopsOf("22_0", "22"));
        assertEquals("2208|2206|4513|2204|2202", stopsOf("22_1", "22"));

        // The Routes tab's stop (pre-built), every route at a stop, and the favorites.
        Bundle stop = oneStop("22", "4512", null);
        stop.putBoolean("PRE_BUILD_ROUTE_PREDICTION_ARG_KEY", true);
        stop.putString("DIRECTION_TITLE_ARG_KEY", "Outbound to Southgate");
        stop.putInt("MBTA_DIRECTION_ID_ARG_KEY", 0);
        assertEquals("22 Outbound to Southgate @4512: 10:10 10:40 11:10\n", shown(load("mbta", stop), false));
        assertEquals("22 Southgate @4512: 10:10 10:40 11:10\n", shown(load("mbta", oneStop("22", "4512", null)), false));
        assertEquals("7 Outbound to Ocean Pier @4512: 10:04 10:24 10:44 11:04 11:24\n22 Outbound to Southgate @4512: 10:10 10:40 11:10\n",
                shown(load("mbta", favorites()), false));
    }

    @Test
    public void acTransitBuildLoadsPredictionsForAStopAndForFavorites() {
        assertEquals("22 Outbound to Southgate @: 10:10 10:40 11:10\n", shown(load("actransit", oneStop("22", null, "14512")), false));
        assertEquals("7 Outbound to Ocean Pier @4512: 10:04 10:24 10:44 11:04 11:24\n22 Outbound to Southgate @4512: 10:10 10:40 11:10\n",
                shown(load("actransit", favorites()), false));
    }

    @Test
    public void directionsHiddenFromTheScreenAreAddedOnceAfterASync() throws Exception {
        // A route whose stats say it lacks directions, as an install upgraded from an old version has them.
        ContentValues stats = new ContentValues();
        stats.put("route_tag", "22");
        stats.put("date_downloaded", "01-02-2015");
        stats.put("downloaded", "true");
        stats.put("has_all_directions", "false");
        resolver.insert(RouteStatsMetaData.contentUri, stats);
        resolver.query(Uri.withAppendedPath(DirectionTableMetaData.contentUri, "routes/22"), null, null, null, null).close();
        host.settle();
        assertEquals("22_0 Outbound to Southgate true|22_1 Inbound to Northpoint true|22_short Outbound to Market St (short line) false",
                directionsOf("22"));
        assertEquals("true", rows(resolver.query(Uri.withAppendedPath(RouteStatsMetaData.contentUri, "22"), null, null, null, null),
                "has_all_directions"));
        assertEquals("22_1|22_0", rows(resolver.query(Uri.withAppendedPath(DirectionTableMetaData.contentUri, "routes/22"),
                null, null, null, null), "direction_tag"));

        // The next sync finds every route complete; from then on a sync starts no direction update.
        resolver.query(Uri.withAppendedPath(DirectionTableMetaData.contentUri, "routes/K"), null, null, null, null).close();
        host.settle();
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("PREFS_DIRECTION_UPDATED_KEY", false));
        resolver.query(Uri.withAppendedPath(DirectionTableMetaData.contentUri, "routes/7"), null, null, null, null).close();
        Robolectric.buildIntentService(RouteDataIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
