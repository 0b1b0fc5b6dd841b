package com.jalvenia.transportation.database;

import static com.jalvenia.transportation.infra.network.MuniRouteDataTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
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

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The provider's rules for each URI the app reads and writes, and the upgrade of an old database. */
public class RouteContentProviderTest extends HostedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private void startProvider() {
        Robolectric.setupContentProvider(RouteContentProvider.class, RouteProviderMetaData.authority);
    }

    private static Uri uri(Uri base, String path) {
        return Uri.withAppendedPath(base, path);
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private static ContentValues stop(String tag, String title) {
        return values("stop_route_tag", "22", "stop_tag", tag, "stop_title", title, "stop_latitude", "37.8",
                "stop_longitude", "-122.4", "stop_id", "1" + tag, "stop_order", 0, "favorite", 0, "direction_title", "");
    }

    /** Route 22 with its stops 2201, 2203, 4512, its directions 22_0, 22_1 and the hidden 22_short. */
    private void storeRoute22() {
        resolver.bulkInsert(RouteTableMetaData.contentUri, new ContentValues[] {
                values("tag", "22", "title", "Crosstown", "color", "0066CC"), values("tag", "7", "title", "Harbor Line")});
        resolver.bulkInsert(uri(StopTableMetaData.contentUri, "routes/22"), new ContentValues[] {
                stop("2201", "Northpoint Terminal"), stop("2203", "Central Ave & Hill St"), stop("4512", "Market St & Central Ave")});
        String[][] directions = {{"22_0", "Outbound to Southgate", "true"}, {"22_1", "Inbound to Northpoint", "true"},
                {"22_short", "Outbound to Market St (short line)", "false"}};
        for (String[] d : directions) {
            resolver.insert(uri(DirectionTableMetaData.contentUri, d[0] + "/routes/22"), values("direction_route_tag", "22",
                    "direction_tag", d[0], "direction_title", d[1], "direction_name", "Outbound", "direction_ui_column", d[2]));
        }
        resolver.bulkInsert(DirectionStopMappingMetaData.contentUri, new ContentValues[] {
                values("direction_tag", "22_0", "stop_tag", "4512", "stop_order", 2),
                values("direction_tag", "22_0", "stop_tag", "2201", "stop_order", 0),
                values("direction_tag", "22_0", "stop_tag", "2203", "stop_order", 1)});
    }

    private Intent nextStartedService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void routesAndTheirStatsByTag() {
        startProvider();
        storeRoute22();
        // A fresh download replaces a route with the same tag.
        resolver.bulkInsert(RouteTableMetaData.contentUri, new ContentValues[] {values("tag", "7", "title", "Harbor")});
        assertEquals("22 Crosstown|7 Harbor", rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag", "title"));

        Uri route22 = uri(RouteTableMetaData.contentUri, "22");
        assertEquals(1, resolver.update(route22, values("tag", "22", "title", "Crosstown Local"), "tag=?", new String[] {"22"}));
        assertEquals("22 Crosstown Local 0066CC", rows(resolver.query(route22, null, null, null, null), "tag", "title", "color"));

        resolver.insert(RouteStatsMetaData.contentUri, values("route_tag", "22", "date_downloaded", "12-16-2026",
                "downloaded", "true", "has_all_directions", "false"));
        Uri stats22 = uri(RouteStatsMetaData.contentUri, "22");
        assertEquals(1, resolver.update(stats22, values("has_all_directions", "true"), null, null));
        assertEquals("22 true", rows(resolver.query(stats22, null, null, null, null), "route_tag", "has_all_directions"));
        // Stats are never downloaded: an unknown route answers empty and starts nothing.
        while (nextStartedService() != null) { }
        assertEquals("", rows(resolver.query(uri(RouteStatsMetaData.contentUri, "9"), null, null, null, null), "route_tag"));
        assertNull(nextStartedService());
    }

    @Test
    public void stopsAndDirectionsOfARouteAndTheDownloadsTheirAbsenceStarts() {
        startProvider();
        storeRoute22();
        // The lists shown skip directions not meant for the screen, and keep the stops in direction order.
        assertEquals("22_1|22_0", rows(resolver.query(uri(DirectionTableMetaData.contentUri, "routes/22"), null, null, null, null), "direction_tag"));
        assertEquals("22_0 true|22_1 true|22_short false", rows(resolver.query(DirectionTableMetaData.contentUri, null,
                "direction_route_tag=?", new String[] {"22"}, "direction_tag"), "direction_tag", "direction_ui_column"));
        assertEquals("2201|2203|4512", rows(resolver.query(uri(StopTableMetaData.contentUri, "directions/22_0/routes/22"),
                null, null, null, null), "stop_tag"));
        assertEquals("4512 14512", rows(resolver.query(uri(StopTableMetaData.contentUri, "4512/routes/22"), null, null, null, null),
                "stop_tag", "stop_id"));

        // An empty answer for a route's stop, stops or directions downloads that route.
        while (nextStartedService() != null) { }
        for (String path : new String[] {"4512/routes/K", "routes/K", "directions/K_0/routes/K"}) {
            assertEquals("", rows(resolver.query(uri(StopTableMetaData.contentUri, path), null, null, null, null), "stop_tag"));
            Intent started = nextStartedService();
            assertEquals(path, RouteDataIntentService.class.getName(), started.getComponent().getClassName());
            assertEquals(path, "0 sf-muni K", started.getIntExtra("method", -1) + " " + started.getStringExtra("agency")
                    + " " + started.getStringExtra("route"));
        }
        resolver.query(RouteTableMetaData.contentUri, null, "tag=?", new String[] {"K"}, null).close();
        assertEquals(1, nextStartedService().getIntExtra("method", -1));
    }

    @Test
    public void pathPointsAreReadAndDeletedOnTheirOwn() {
        startProvider();
        storeRoute22();
        resolver.bulkInsert(RoutePathMetaData.contentUri, new ContentValues[] {
                values("route_tag", "22", "path_segment_id", 1, "latitude", "37.8", "longitude", "-122.405"),
                values("route_tag", "22", "path_segment_id", 1, "latitude", "37.79", "longitude", "-122.405")});
        assertEquals("37.8|37.79", rows(resolver.query(RoutePathMetaData.contentUri, null, "route_tag=?", new String[] {"22"}, null), "latitude"));
        assertEquals(2, resolver.delete(RoutePathMetaData.contentUri, "route_tag=?", new String[] {"22"}));
        assertEquals("", rows(resolver.query(RoutePathMetaData.contentUri, null, null, null, null), "latitude"));
        assertEquals("22|7", rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, "tag"), "tag"));
    }

    @Test
    public void favoritesAreShownInOrderAndRestoredOnlyWhereTheirStopStillExists() {
        startProvider();
        storeRoute22();
        resolver.insert(FavoriteStopMetaData.contentUri, values("route_tag", "22", "stop_tag", "2201", "direction_tag", "22_0", "favorite_order", 1));
        resolver.insert(FavoriteStopMetaData.contentUri, values("route_tag", "22", "stop_tag", "4512", "direction_tag", "22_0", "favorite_order", 2));
        assertEquals(1, resolver.update(FavoriteStopMetaData.contentUri, values("favorite_order", 3),
                "stop_tag=? AND route_tag=?", new String[] {"2201", "22"}));
        assertEquals("2201 Northpoint Terminal Crosstown 0066CC Outbound to Southgate|4512 Market St & Central Ave Crosstown 0066CC Outbound to Southgate",
                rows(resolver.query(VirtualFavoriteStopMetaData.contentUri, null, null, null, null), "stop_tag", "stop_title", "title", "color", "direction_title"));

        assertEquals(1, resolver.delete(FavoriteStopMetaData.contentUri, "stop_tag=? AND route_tag=?", new String[] {"2201", "22"}));
        // Stale-data recovery puts favorites back through "validated", which drops those whose stop or direction is gone.
        for (String[] f : new String[][] {{"2203", "22_0"}, {"9999", "22_0"}, {"2201", "22_9"}}) {
            Uri added = resolver.insert(uri(FavoriteStopMetaData.contentUri, "validated"),
                    values("route_tag", "22", "stop_tag", f[0], "direction_tag", f[1], "favorite_order", 1));
            assertEquals(f[0], f[0].equals("2203"), added != null);
        }
        assertEquals("2203|4512", rows(resolver.query(FavoriteStopMetaData.contentUri, null, null, null, "stop_tag"), "stop_tag"));
    }

    /** A database left by the first version of the app: no direction titles on stops, favorites flagged on stops. */
    private void writeVersionOneDatabase() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bus_route_db"), null);
        for (String sql : Arrays.asList(
                "CREATE TABLE route_table(_id integer primary key autoincrement, tag text not null, title text not null, color text, opposite_color text, min_latitude text, max_latitude text, min_longitude text, max_longitude text)",
                "CREATE TABLE stop_table(_id integer primary key autoincrement, stop_route_tag text not null, stop_title text not null, stop_tag text not null, stop_latitude text not null, stop_longitude text not null, stop_id text not null, stop_order text not null, favorite integer)",
                "CREATE TABLE direction_table(_id integer primary key autoincrement, direction_route_tag text not null, direction_tag text not null UNIQUE, direction_title text not null, direction_name text not null, direction_ui_column text not null)",
                "CREATE TABLE direction_stop_table(_id integer primary key autoincrement, direction_tag text not null, stop_tag text not null, stop_order integer)",
                "CREATE TABLE favorite_stop_table(_id integer primary key autoincrement, route_tag text not null, stop_tag text not null, direction_tag text not null, favorite_order integer)",
                "CREATE TABLE route_stats_table(_id integer primary key autoincrement, route_tag text not null, date_downloaded text not null, downloaded text not null)",
                "CREATE TABLE route_path_table(_id integer primary key autoincrement, route_tag text not null, path_segment_id text not null, latitude text not null, longitude text not null)",
                "CREATE TABLE favorite_route_direction_table(_id integer primary key autoincrement, route_tag text not null, direction_title text not null, favorite_order integer)",
                "INSERT INTO route_table(tag, title, color) VALUES ('22', 'Crosstown', '0066CC')",
                "INSERT INTO stop_table(stop_route_tag, stop_title, stop_tag, stop_latitude, stop_longitude, stop_id, stop_order, favorite) VALUES ('22', 'Northpoint Terminal', '2201', '37.8', '-122.405', '12201', '0', 0)",
                "INSERT INTO stop_table(stop_route_tag, stop_title, stop_tag, stop_latitude, stop_longitude, stop_id, stop_order, favorite) VALUES ('22', 'Market St & Central Ave', '4512', '37.78', '-122.405', '14512', '0', 1)",
                "INSERT INTO direction_table(direction_route_tag, direction_tag, direction_title, direction_name, direction_ui_column) VALUES ('22', '22_0', 'Outbound to Southgate', 'Outbound', 'true')",
                "INSERT INTO direction_stop_table(direction_tag, stop_tag, stop_order) VALUES ('22_0', '2201', 0), ('22_0', '4512', 2)",
                "INSERT INTO route_stats_table(route_tag, date_downloaded, downloaded) VALUES ('22', '01-02-2015', 'true')")) {
            db.execSQL(sql);
        }
        db.setVersion(1);
        db.close();
    }

    @Test
    public void aVersionOneDatabaseKeepsItsStopsFavoritesAndStats() {
        writeVersionOneDatabase();
        startProvider();
        assertEquals("2201 |4512 ", rows(resolver.query(uri(StopTableMetaData.contentUri, "directions/22_0/routes/22"), null, null, null, null),
                "stop_tag", "direction_title"));
        assertEquals("4512 Outbound to Southgate", rows(resolver.query(VirtualFavoriteStopMetaData.contentUri, null, null, null, null),
                "stop_tag", "direction_title"));
        assertEquals("22", rows(resolver.query(RouteStatsMetaData.contentUri, null, "has_all_directions=?", new String[] {"false"}, null), "route_tag"));
        assertEquals("", rows(resolver.query(RouteProviderMetaData.AdControlsMetaData.contentUri, null, null, null, null), "target_ad_name"));
        resolver.bulkInsert(RouteTableMetaData.contentUri, new ContentValues[] {values("tag", "22", "title", "Crosstown Local")});
        assertEquals("22 Crosstown Local", rows(resolver.query(RouteTableMetaData.contentUri, null, null, null, null), "tag", "title"));
    }
}
