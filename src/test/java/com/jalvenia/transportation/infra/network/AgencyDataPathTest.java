/*
 * Runs the route-data and prediction paths of the XML-feed, MBTA and AC Transit builds against the
 * transit stub server, with its clock fixed at NOW. build wraps the application so that
 * R.string.agency reads as the chosen agency. load hands that context and the app component's
 * three API services to a RoutePredictionLoader and runs its background load on the test thread.
 * shown turns the results into one line per prediction, so they can be compared with AT_4512.
 * Provider rows are read back with rows from MuniRouteDataTest, and before each test the provider
 * is registered and the clock is set.
 */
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
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteContentProvider;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.DirectionTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteStatsMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.StopTableMetaData;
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
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The other agencies' data paths (XML feed, MBTA, AC Transit), and the completion of hidden directions. */
public class AgencyDataPathTest extends HostedTest {

    /** A weekday, 10:00 on the servers' clock. */
    private static final Instant NOW = LocalDateTime.of(2026, 12, 16, 10, 0).atZone(ZoneId.systemDefault()).toInstant();
    /**
     * Uses the same system zone that NOW was built in, so prediction epochs format back to the
     * stub's local times, such as 10:04.
     */
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneId.systemDefault());
    /** Routes 7 and 22 at stop 4512 from 10:00. */
    private static final String AT_4512 = "7 Outbound to Ocean Pier @4512: 10:04 10:24 10:44 11:04 11:24\n"
            + "22 Outbound to Southgate @4512: 10:10 10:40 11:10\n";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The app component supplies the MBTA, Muni and AC Transit API services that each loader is
     * given.
     */
    private final AppComponent services = BusScheduleApplication.getInstance().getAppComponent();

    @Before
    public void startProviderAtTen() {
        // Registers RouteContentProvider under its authority so that the resolver's queries and
        // inserts below reach it.
        Robolectric.setupContentProvider(RouteContentProvider.class, RouteProviderMetaData.authority);
        // Every prediction below starts from 10:00 because the stub clock is fixed here.
        TransitStubServer.setClock(Clock.fixed(NOW, ZoneId.systemDefault()));
    }

    /** The app's context as the build for the given agency (R.string.agency) sees it. */
    private Context build(String agency) {
        Resources base = app.getResources();
        // A Resources over the same assets, metrics and configuration that changes only the agency
        // string; every other id falls through to the real value.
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
                // Returning the wrapper itself means code that asks for the application context
                // still sees the overridden agency.
                return this;
            }
        };
    }

    private List<RoutePrediction> load(String agency, Bundle args) {
        // Each load gets a new EventBus rather than a shared one. loadInBackground is called
        // directly, so the result is ready when this returns.
        return new RoutePredictionLoader(build(agency), args, EventBus.builder().build(), services.getMbtaApiService(),
                services.getMuniApiService(), services.getActransitApiService()).loadInBackground();
    }

    /**
     * A stop is named either by its tag, with USE_STOP_TAG set, or, when stopTag is null, by
     * stopId alone.
     */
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
        // Parallel arrays with one index per favorite: index 0 is route 7 and index 1 is route 22,
        // both at stop 4512 with id 14512. Every array has two entries.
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
    private static String shown(List<RoutePrediction> predictions) {
        StringBuilder out = new StringBuilder();
        for (RoutePrediction p : predictions) {
            out.append(p.getDirectionTitle()).append(" ").append(p.getRouteTag()).append(" @").append(p.getVehicle()).append(":");
            for (SinglePrediction s : p.getPredictions()) {
                // Each prediction's epoch is a millisecond string; it is parsed and printed as
                // HH:mm in the system zone.
                out.append(" ").append(HH_MM.format(Instant.ofEpochMilli(Long.parseLong(s.getEpoch()))));
            }
            out.append("\n");
        }
        return out.toString();
    }

    /**
     * Appends path segments to a table URI and queries with no projection, selection or sort.
     */
    private Cursor query(Uri base, String path) {
        return resolver.query(Uri.withAppendedPath(base, path), null, null, null, null);
    }

    /**
     * Selects a route's directions by direction_route_tag, sorted by tag, and prints each as its
     * tag and its direction_ui_column flag.
     */
    private String directionsOf(String route) {
        return rows(resolver.query(DirectionTableMetaData.contentUri, null, "direction_route_tag=?", new String[] {route},
                "direction_tag"), "direction_tag", "direction_ui_column");
    }

    /**
     * Stops come from the directions/{direction}/routes/{route} path, in the order the provider
     * returns them.
     */
    private String stopsOf(String direction, String route) {
        return rows(query(StopTableMetaData.contentUri, "directions/" + direction + "/routes/" + route), "stop_tag");
    }

    @Test
    public void xmlFeedBuildStoresRoutesAndLoadsPredictionsAndVehicles() {
        // Fills the provider from the XML feed: first the route list, then the config of route 22
        // alone.
        NextBusDataManager.syncRouteList(app, "standin");
        NextBusDataManager.syncRouteConfig(app, "standin", "22");
        // Only route 22, whose config was synced, has a color; routes 7 and K have null, which
        // rows prints as "null".
        assertEquals("22 Crosstown 0066CC|7 Harbor Line null|K Kingsway Express null",
                rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag", "title", "color"));
        // The flag is true for the two main directions of route 22 and false for 22_short, the
        // direction hidden from the screen.
        assertEquals("22_0 true|22_1 true|22_short false", directionsOf("22"));
        assertEquals("2201|2203|4512|2205|2207", stopsOf("22_0", "22"));
        // The stats row for 22 is marked as downloaded and as having all its directions.
        assertEquals("22 true true", rows(query(RouteStatsMetaData.contentUri, "22"),
                "route_tag", "downloaded", "has_all_directions"));

        // Three request forms follow: by route and stop tag, by stop id alone (both routes at
        // 4512, as in AT_4512), and as favorites.
        assertEquals("22 Outbound to Southgate @4512: 10:10 10:40 11:10\n", shown(load("standin", oneStop("22", "4512", null))));
        assertEquals(AT_4512, shown(load("standin", oneStop(null, null, "14512"))));
        assertEquals(AT_4512, shown(load("standin", favorites())));
        // A stop the route does not serve gives no predictions.
        assertNull(load("standin", oneStop("7", "2201", null)));

        StringBuilder vehicles = new StringBuilder();
        // doInBackground runs on the test thread, and each vehicle is printed as route, direction
        // tag and "lat,lon".
        for (VehicleLocation v : new VehicleLocationLoader("standin", "22", "0").doInBackground()) {
            vehicles.append(v.routeTag).append(" ").append(v.dirTag).append(" ").append(v.latitude).append(",").append(v.longitude).append("|");
        }
        // One bus leaves Northpoint; the 9:45 inbound is four fifths of the way from 4513 to 2204.
        assertEquals("22 22_0 37.786000,-122.405000|22 22_1 37.782412,-122.404940|", vehicles.toString());
    }

    @Test
    public void mbtaBuildStoresRoutesAndLoadsPredictions() {
        // The MBTA build stores the route list, then the stops of route 22 for directions "0" and
        // "1".
        MbtaDataManager.insertRoutes(app, services.getMbtaApiService().getRoutes());
        MbtaDataManager.insertRouteStops(app, "22", services.getMbtaApiService().getStops("22", "0"),
                services.getMbtaApiService().getStops("22", "1"));
        // The MBTA routes are stored with titles equal to their tags.
        assertEquals("22 22|7 7|K K", rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag", "title"));
        assertEquals("Inbound to Northpoint|Outbound to Southgate", rows(query(DirectionTableMetaData.contentUri, "routes/22"), "direction_title"));
        assertEquals("2208|2206|4513|2204|2202", stopsOf("22_1", "22"));

        // For the same trips, this build's direction text is "Southgate" where the XML feed gave
        // "Outbound to Southgate".
        assertEquals("22 Southgate @4512: 10:10 10:40 11:10\n", shown(load("mbta", oneStop("22", "4512", null))));
        assertEquals(AT_4512, shown(load("mbta", favorites())));
    }

    @Test
    public void acTransitBuildLoadsPredictionsForAStopAndForFavorites() throws Exception {
        // AC Transit is asked by stop id with no tag, so nothing follows the "@".
        assertEquals("22 Outbound to Southgate @: 10:10 10:40 11:10\n", shown(load("actransit", oneStop("22", null, "14512"))));
        // Shown again within 15 seconds, the stop gets the result just loaded.
        RoutePredictionLoader loader = new RoutePredictionLoader(build("actransit"), oneStop("22", null, "14512"),
                EventBus.builder().build(), services.getMbtaApiService(), services.getMuniApiService(), services.getActransitApiService());
        List<List<RoutePrediction>> delivered = new ArrayList<>();
        // Each result the loader hands to its listener is collected here.
        loader.registerListener(0, (l, data) -> delivered.add(data));
        loader.startLoading();
        // Idles the main looper up to 200 times, 50 ms apart (at most about 10 s), until the
        // background load has delivered once.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No idling follows the second startLoading, so a count of 2 shows that this start
        // delivered the earlier result right away.
        loader.stopLoading();
        loader.startLoading();
        assertEquals(2, delivered.size());
        assertEquals(shown(delivered.get(0)), shown(delivered.get(1)));
        assertEquals(AT_4512, shown(load("actransit", favorites())));
    }

    @Test
    public void directionsHiddenFromTheScreenAreAddedOnceAfterASync() throws Exception {
        // A route whose stats say it lacks directions, as an install upgraded from an old version has them.
        ContentValues stats = new ContentValues();
        // Builds the stats row from name/value pairs, with has_all_directions set to "false".
        for (String[] v : new String[][] {{"route_tag", "22"}, {"date_downloaded", "01-02-2015"}, {"downloaded", "true"}, {"has_all_directions", "false"}}) {
            stats.put(v[0], v[1]);
        }
        resolver.insert(RouteStatsMetaData.contentUri, stats);
        // The query result is closed at once; only its side effect counts, which is starting the
        // direction update for a route whose stats are incomplete.
        query(DirectionTableMetaData.contentUri, "routes/22").close();
        // Runs the started service, as Android would.
        host.settle();
        // Afterwards route 22 has the hidden direction too, and its stats say it is complete.
        assertEquals("22_0 true|22_1 true|22_short false", directionsOf("22"));
        assertEquals("true", rows(query(RouteStatsMetaData.contentUri, "22"),
                "has_all_directions"));
        // Through the routes/22 path only the two shown directions come back, in this order, while
        // the selection query above also lists 22_short.
        assertEquals("22_1|22_0", rows(query(DirectionTableMetaData.contentUri, "routes/22"), "direction_tag"));

        // The next sync finds every route complete; from then on a sync starts no direction update.
        query(DirectionTableMetaData.contentUri, "routes/K").close();
        host.settle();
        // That sync records in the app's "prefs" preferences that the direction update is done.
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("PREFS_DIRECTION_UPDATED_KEY", false));
        query(DirectionTableMetaData.contentUri, "routes/7").close();
        // The query for route 7 still starts a service; it is run here, and it must start no
        // further service.
        Robolectric.buildIntentService(RouteDataIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
