/*
 * Exercises RouteContentProvider through a ContentResolver, one test per URI family: route stats,
 * single stops, path points, direction-stop mappings, favorites with the virtual favorites view,
 * and an upgrade from a version-one database. Most tests first call startWithRoute22, which
 * registers the provider and seeds it through its own insert URIs, then read cursors back with
 * rows, whose expected strings join the chosen columns with spaces and the rows with "|".
 * Robolectric's shadow application records started services, which shows whether a query for
 * missing data starts a download. The upgrade test writes the old tables directly before the
 * provider is created.
 */
package com.jalvenia.transportation.database;

import static com.jalvenia.transportation.infra.network.MuniRouteDataTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteProviderMetaData.DirectionStopMappingMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.DirectionTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.FavoriteStopMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RoutePathMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteStatsMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.StopTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.VirtualFavoriteStopMetaData;
import com.jalvenia.transportation.infra.network.RouteDataIntentService;
import com.jalvenia.transportation.model.Direction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The provider's rules for each URI the app reads and writes, and the upgrade of an old database. */
public class RouteContentProviderTest extends HostedTest {

    /**
     * Created for each test instance, so each test gets a resolver on that test's Robolectric
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Appends a path to a provider URI, for example "routes/22" to the stop URI to name route 22's
     * stops.
     */
    private static Uri uri(Uri base, String path) {
        return Uri.withAppendedPath(base, path);
    }

    /**
     * Reads alternating keys and values and stores every value as a string, so 0 becomes "0"; a
     * trailing key without a value throws on pairs[i + 1].
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** Starts the provider with routes 7 and 22, 22's stops 2201, 2203, 4512 and its direction 22_0. */
    private void startWithRoute22() {
        // Must run before any resolver call, so that the authority resolves to this provider.
        Robolectric.setupContentProvider(RouteContentProvider.class, RouteProviderMetaData.authority);
        resolver.bulkInsert(RouteTableMetaData.contentUri, new ContentValues[] {
                values("tag", "22", "title", "Crosstown", "color", "0066CC"), values("tag", "7", "title", "Harbor Line")});
        // Tags and titles alternate, so stop i takes stops[2 * i] and stops[2 * i + 1].
        String[] stops = {"2201", "Northpoint Terminal", "2203", "Central Ave & Hill St", "4512", "Market St & Central Ave"};
        ContentValues[] rows = new ContentValues[3];
        for (int i = 0; i < 3; i++) {
            // The stop id is "1" followed by the tag, so 4512 gets 14512, as the single-stop query
            // checks.
            rows[i] = values("stop_route_tag", "22", "stop_tag", stops[2 * i], "stop_title", stops[2 * i + 1], "stop_latitude", "37.8",
                    "stop_longitude", "-122.4", "stop_id", "1" + stops[2 * i], "stop_order", 0, "favorite", 0, "direction_title", "");
        }
        resolver.bulkInsert(uri(StopTableMetaData.contentUri, "routes/22"), rows);
        // The direction URI names the direction tag and then its route, here 22_0 under route 22.
        resolver.insert(uri(DirectionTableMetaData.contentUri, "22_0/routes/22"), values("direction_route_tag", "22",
                "direction_tag", "22_0", "direction_title", "Outbound to Southgate", "direction_name", "Outbound", "direction_ui_column", "true"));
    }

    private Cursor query(Uri uri) {
        return resolver.query(uri, null, null, null, null);
    }

    private Intent nextStartedService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void routeStatsByTag() {
        startWithRoute22();
        resolver.insert(RouteStatsMetaData.contentUri, values("route_tag", "22", "date_downloaded", "12-16-2026",
                "downloaded", "true", "has_all_directions", "false"));
        Uri stats22 = uri(RouteStatsMetaData.contentUri, "22");
        // An update addressed by the route tag reports one changed row.
        assertEquals(1, resolver.update(stats22, values("has_all_directions", "true"), null, null));
        assertEquals("22 true", rows(query(stats22), "route_tag", "has_all_directions"));
        // Stats are never downloaded: an unknown route answers empty and starts nothing.
        while (nextStartedService() != null) { }
        assertEquals("", rows(query(uri(RouteStatsMetaData.contentUri, "9")), "route_tag"));
        assertNull(nextStartedService());
    }

    @Test
    public void aStopOfARouteAndTheDownloadAMissingOneStarts() {
        startWithRoute22();
        // A stop that is already stored is returned directly by its tag and route.
        assertEquals("4512 14512", rows(query(uri(StopTableMetaData.contentUri, "4512/routes/22")),
                "stop_tag", "stop_id"));
        while (nextStartedService() != null) { }
        // Route K has no stored stops, so the query answers empty and starts
        // RouteDataIntentService for K.
        assertEquals("", rows(query(uri(StopTableMetaData.contentUri, "4512/routes/K")), "stop_tag"));
        Intent started = nextStartedService();
        assertEquals(RouteDataIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("0 sf-muni K", started.getIntExtra("method", -1) + " " + started.getStringExtra("agency") + " " + started.getStringExtra("route"));
    }

    @Test
    public void pathPointsAreReadAndDeletedOnTheirOwn() {
        startWithRoute22();
        resolver.bulkInsert(RoutePathMetaData.contentUri, new ContentValues[] {
                values("route_tag", "22", "path_segment_id", 1, "latitude", "37.8", "longitude", "-122.405"),
                values("route_tag", "22", "path_segment_id", 1, "latitude", "37.79", "longitude", "-122.405")});
        // Rows come back in insertion order, 37.8 before 37.79.
        assertEquals("37.8|37.79", rows(resolver.query(RoutePathMetaData.contentUri, null, "route_tag=?", new String[] {"22"}, null), "latitude"));
        assertEquals(2, resolver.delete(RoutePathMetaData.contentUri, "route_tag=?", new String[] {"22"}));
        assertEquals("", rows(query(RoutePathMetaData.contentUri), "latitude"));
        // Deleting path points leaves the routes table untouched; sorting tags as text puts "22"
        // before "7".
        assertEquals("22|7", rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag"));
    }

    @Test
    public void aDirectionsStopsAreReadByItsTagWhichStaysUniqueAcrossRoutes() {
        startWithRoute22();
        resolver.bulkInsert(DirectionStopMappingMetaData.contentUri, new ContentValues[] {
                values("direction_tag", "22_0", "stop_tag", "2201", "stop_order", 0),
                values("direction_tag", "22_0", "stop_tag", "2203", "stop_order", 1)});
        // A mapping is read by its direction tag alone, with each stop's order.
        assertEquals("2201 0|2203 1", rows(query(uri(DirectionStopMappingMetaData.contentUri, "22_0")), "stop_tag", "stop_order"));

        // The directions download saves a tag it already holds under another route by moving it there.
        Direction direction = new Direction();
        direction.setTag("22_0");
        direction.setName("Outbound");
        direction.setTitle("Outbound to Ocean Pier");
        direction.setUseForUi("true");
        RouteDbManager dbManager = new RouteDbManager(app);
        dbManager.open();
        // Saves a tag route 22 already holds under route 7 instead.
        dbManager.saveDirection(direction, "7");
        dbManager.close();
        // Only one row comes back, now under route 7 and with the new title, so the tag stays
        // unique.
        assertEquals("7 22_0 Outbound to Ocean Pier", rows(query(DirectionTableMetaData.contentUri),
                "direction_route_tag", "direction_tag", "direction_title"));
    }

    @Test
    public void favoritesAreShownInOrderAndRestoredOnlyWhereTheirStopStillExists() {
        startWithRoute22();
        for (String stop : new String[] {"2201", "4512"}) {
            // Both favorites start at the same order, 2.
            resolver.insert(FavoriteStopMetaData.contentUri, values("route_tag", "22", "stop_tag", stop, "direction_tag", "22_0", "favorite_order", 2));
        }
        // The higher order comes first: raising the second favorite puts it on top.
        assertEquals(1, resolver.update(FavoriteStopMetaData.contentUri, values("favorite_order", 3),
                "stop_tag=? AND route_tag=?", new String[] {"4512", "22"}));
        // The virtual view joins each favorite with its route's title and its direction's title,
        // sorted with the higher favorite_order first.
        assertEquals("4512 Crosstown Outbound to Southgate|2201 Crosstown Outbound to Southgate",
                rows(query(VirtualFavoriteStopMetaData.contentUri), "stop_tag", "title", "direction_title"));
        assertEquals(1, resolver.delete(FavoriteStopMetaData.contentUri, "stop_tag=? AND route_tag=?", new String[] {"2201", "22"}));
        // Stale-data recovery puts favorites back through "validated", which drops those whose stop or direction is gone.
        for (String[] f : new String[][] {{"2203", "22_0"}, {"9999", "22_0"}, {"2201", "22_9"}}) {
            Uri added = resolver.insert(uri(FavoriteStopMetaData.contentUri, "validated"),
                    values("route_tag", "22", "stop_tag", f[0], "direction_tag", f[1], "favorite_order", 1));
            // The insert returns null for each dropped favorite and a URI only for 2203.
            assertEquals(f[0], f[0].equals("2203"), added != null);
        }
        // 2201 was deleted above, so only the validated 2203 and the earlier 4512 remain.
        assertEquals("2203|4512", rows(resolver.query(FavoriteStopMetaData.contentUri, null, null, null, "stop_tag"), "stop_tag"));
    }

    @Test
    public void aVersionOneDatabaseKeepsItsStopsFavoritesAndStats() {
        // The tables the upgrade works on as the first version left them: no direction titles, favorites flagged on stops.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bus_route_db"), null);
        for (String sql : new String[] {
                "CREATE TABLE route_table(_id integer primary key, tag, title, color, opposite_color, min_latitude, max_latitude, min_longitude, max_longitude)",
                "CREATE TABLE stop_table(_id integer primary key, stop_route_tag, stop_title, stop_tag, stop_latitude, stop_longitude, stop_id, stop_order, favorite)",
                "CREATE TABLE direction_table(_id integer primary key, direction_route_tag, direction_tag, direction_title, direction_name, direction_ui_column)",
                "CREATE TABLE direction_stop_table(_id integer primary key, direction_tag, stop_tag, stop_order)",
                "CREATE TABLE favorite_stop_table(_id integer primary key, route_tag, stop_tag, direction_tag, favorite_order)",
                "CREATE TABLE route_stats_table(_id integer primary key, route_tag, date_downloaded, downloaded)",
                "INSERT INTO route_table(tag, title, color) VALUES ('22', 'Crosstown', '0066CC')",
                "INSERT INTO stop_table VALUES (1, '22', 'Northpoint Terminal', '2201', '37.8', '-122.405', '12201', '0', 0), (2, '22', 'Market St & Central Ave', '4512', '37.78', '-122.405', '14512', '0', 1)",
                "INSERT INTO direction_table VALUES (1, '22', '22_0', 'Outbound to Southgate', 'Outbound', 'true')",
                "INSERT INTO direction_stop_table VALUES (1, '22_0', '2201', 0), (2, '22_0', '4512', 2)",
                "INSERT INTO route_stats_table VALUES (1, '22', '01-02-2015', 'true')"}) {
            db.execSQL(sql);
        }
        // Marking it version 1 makes the provider's open run its upgrade from that version.
        db.setVersion(1);
        db.close();
        // The provider starts only after the old database is closed.
        Robolectric.setupContentProvider(RouteContentProvider.class, RouteProviderMetaData.authority);

        // The direction_title column, absent in version one, comes back with no text for both
        // stops of 22_0.
        assertEquals("2201 |4512 ", rows(query(uri(StopTableMetaData.contentUri, "directions/22_0/routes/22")),
                "stop_tag", "direction_title"));
        // Only stop 4512 had favorite set to 1, so only it becomes a favorite and takes its title
        // from direction 22_0.
        assertEquals("4512 Outbound to Southgate", rows(query(VirtualFavoriteStopMetaData.contentUri),
                "stop_tag", "direction_title"));
        // The old stats row survives and gets has_all_directions set to "false".
        assertEquals("22", rows(resolver.query(RouteStatsMetaData.contentUri, null, "has_all_directions=?", new String[] {"false"}, null), "route_tag"));
        // A fresh download replaces a route with the same tag.
        resolver.bulkInsert(RouteTableMetaData.contentUri, new ContentValues[] {values("tag", "22", "title", "Crosstown Local")});
        // Only one route 22 remains, with the new title.
        assertEquals("22 Crosstown Local", rows(query(RouteTableMetaData.contentUri), "tag", "title"));
    }
}
