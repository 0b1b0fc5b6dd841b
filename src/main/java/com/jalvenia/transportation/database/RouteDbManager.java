/*
 * Owns the app's SQLite database for routes, stops, directions, favorites, route statistics, path
 * points and ad settings, through a private SQLiteOpenHelper that creates the schema at version 7
 * and migrates older databases step by step. Callers must call open() before getDatabase() or
 * saveDirection(), because the database field stays null until then and close() sets it back to
 * null. open() builds a fresh helper and asks it for a writable database, and that request is when
 * the helper's onCreate or onUpgrade runs. saveDirection() writes one direction row through that
 * handle, and getDatabase() hands the same handle to callers for any other reads and writes.
 */
package com.jalvenia.transportation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvenia.transportation.database.RouteProviderMetaData.AdControlsMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.DirectionStopMappingMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.DirectionTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.FavoriteStopMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteFavoriteMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RoutePathMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteStatsMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.RouteTableMetaData;
import com.jalvenia.transportation.database.RouteProviderMetaData.StopTableMetaData;
import com.jalvenia.transportation.model.Direction;

public class RouteDbManager {

    /**
     * Null until the first open(); close() treats a non-null helper as the sign that open() has
     * run.
     */
    private DbHelper dbHelper;
    private Context context;
    /**
     * Null before open() and after close(); saveDirection() dereferences it, so calling that
     * method outside this window throws a NullPointerException.
     */
    private SQLiteDatabase database;

    public RouteDbManager(Context c) {
        this.context = c;
    }

    /**
     * Does nothing if open() was never called. Otherwise it closes the helper, which also closes
     * the database object the helper handed out, and then drops the handle.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            database = null;
        }
    }

    /**
     * Each call makes a new helper. getWritableDatabase() creates the file through onCreate or
     * brings it up from an older version through onUpgrade, and it throws if the database cannot
     * be opened for writing.
     */
    public void open() {
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns null unless open() has run and close() has not run since.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Stores a direction as an insert or an update, keyed by the direction tag, which is UNIQUE
     * across the table; an update also moves the row to routeTag. The useForUi value goes into a
     * text column.
     */
    public void saveDirection(Direction direction, String routeTag) {
        // One set of values serves both branches, so an update overwrites all five columns of the
        // matching row, not only the ones that changed.
        ContentValues contentValues = new ContentValues();
        contentValues.put(DirectionTableMetaData.DIRECTION_NAME, direction.getName());
        contentValues.put(DirectionTableMetaData.DIRECTION_ROUTE_TAG, routeTag);
        contentValues.put(DirectionTableMetaData.DIRECTION_TAG, direction.getTag());
        contentValues.put(DirectionTableMetaData.DIRECTION_TITLE, direction.getTitle());
        contentValues.put(DirectionTableMetaData.DIRECTION_UI_COLUMN, direction.getUseForUi());
        // This is an existence check by tag, so only _ID is fetched. Because direction_tag is
        // UNIQUE, at most one row can match.
        Cursor cursor = database.query(DirectionTableMetaData.TABLE_NAME, new String[]{DirectionTableMetaData._ID}, DirectionTableMetaData.DIRECTION_TAG + "=?", new String[]{direction.getTag()}, null, null, null);
        boolean found = false;
        if (cursor.moveToFirst()) {
            found = true;
        }
        cursor.close();
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached; if update throws first, the write is rolled back before the exception
        // propagates.
        database.beginTransaction();
        try {
            if (found) {
                database.update(DirectionTableMetaData.TABLE_NAME, contentValues, DirectionTableMetaData.DIRECTION_TAG + "=?", new String[]{direction.getTag()});
            } else {
                // insert() reports a rejected row, such as a null name or title hitting a NOT NULL
                // column, by returning -1 instead of throwing.
                database.insert(DirectionTableMetaData.TABLE_NAME, null, contentValues);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Opens the file named bus_route_db. SQLiteOpenHelper runs onCreate on a new file and
     * onUpgrade when the stored version is below 7, each inside a transaction it holds.
     */
    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            // A fresh install runs only onCreate, so each schema change needs both a new onCreate
            // definition and an onUpgrade step keyed to the old version.
            super(context, "bus_route_db", null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // tag is UNIQUE, so a second route with the same tag is rejected, and the bounding-box
            // values are stored as text. IF NOT EXISTS keeps this statement from failing on a
            // table that is already present.
            db.execSQL("CREATE TABLE  IF NOT EXISTS route_table( " + RouteTableMetaData._ID +
                    " integer primary key autoincrement, " + RouteTableMetaData.ROUTE_TAG +
                    " text not null UNIQUE, " + RouteTableMetaData.ROUTE_TITLE + " text not null, " +
                    RouteTableMetaData.ROUTE_COLOR + " text, " +
                    RouteTableMetaData.ROUTE_OPPOSITE_COLOR +
                    " text, " + RouteTableMetaData.ROUTE_MIN_LAT +
                    " text, " + RouteTableMetaData.ROUTE_MAX_LAT +
                    " text, " + RouteTableMetaData.ROUTE_MIN_LON +
                    " text, " + RouteTableMetaData.ROUTE_MAX_LON + " text);");

            // stop_order is declared as text here, while the mapping and favorite tables store
            // their orders as integers; the favorites migration in onUpgrade reads it with getInt
            // and relies on SQLite to convert the value.
            db.execSQL("CREATE TABLE IF NOT EXISTS stop_table( " + StopTableMetaData._ID +
                    " integer primary key autoincrement, " + StopTableMetaData.STOP_ROUTE_TAG +
                    " text not null, " + StopTableMetaData.STOP_TITLE + " text not null, " +
                    StopTableMetaData.STOP_TAG + " text not null, " +
                    StopTableMetaData.STOP_LAT + " text not null, " +
                    StopTableMetaData.STOP_LON + " text not null, " +
                    StopTableMetaData.STOP_ID + " text not null, " +
                    StopTableMetaData.STOP_ORDER + " text not null, " +
                    StopTableMetaData.FAVORITE + " integer, " +
                    StopTableMetaData.DIRECTION_TITLE + " text not null);");

            // direction_tag is UNIQUE across all routes, and it is the key that saveDirection()
            // looks up and updates by.
            db.execSQL("CREATE TABLE IF NOT EXISTS direction_table( " + DirectionTableMetaData._ID +
                    " integer primary key autoincrement, " + DirectionTableMetaData.DIRECTION_ROUTE_TAG +
                    " text not null, " + DirectionTableMetaData.DIRECTION_TAG + " text not null UNIQUE, " +
                    DirectionTableMetaData.DIRECTION_TITLE + " text not null, " +
                    DirectionTableMetaData.DIRECTION_NAME + " text not null, " +
                    DirectionTableMetaData.DIRECTION_UI_COLUMN + " text not null);");

            // Links a direction tag to each stop tag on it, with the stop's position as an
            // integer. No constraint stops the same stop tag from appearing under several
            // directions.
            db.execSQL("CREATE TABLE IF NOT EXISTS direction_stop_table( " + DirectionStopMappingMetaData._ID +
                    " integer primary key autoincrement, " + DirectionStopMappingMetaData.DIR_STOP_MAP_DIR_TAG +
                    " text not null, " + DirectionStopMappingMetaData.DIR_STOP_MAP_STOP_TAG +
                    " text not null,"+DirectionStopMappingMetaData.STOP_ORDER+" integer);");

            // Each favorite stop is stored by route, stop and direction tag, with its own integer
            // favorite_order.
            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_stop_table("+ FavoriteStopMetaData._ID
                    + " integer primary key autoincrement, "+FavoriteStopMetaData.FAVORITE_ROUTE_TAG+
                    " text not null, "+FavoriteStopMetaData.FAVORITE_STOP_TAG+ " text not null, "
                    + FavoriteStopMetaData.FAVORITE_DIR_TAG+" text not null, "+FavoriteStopMetaData.FAVORITE_STOP_ORDER
                    +" integer);");
            // has_all_directions is nullable here, whereas databases upgraded from version 2 or
            // lower get the column with a 'false' default instead.
            db.execSQL("CREATE TABLE IF NOT EXISTS route_stats_table(" + RouteStatsMetaData._ID +
                    " integer primary key autoincrement, " + RouteStatsMetaData.ROUTE_STATS_ROUTE_TAG +
                    " text not null, " + RouteStatsMetaData.DATE_DOWNLOADED + " text not null, " +
                    RouteStatsMetaData.DOWNLOADED + " text not null, " +
                    RouteStatsMetaData.HAS_ALL_DIRECTIONS + " text);");

            // Holds one row per path point, grouped by route tag and segment id, with the
            // coordinates stored as text.
            db.execSQL("CREATE TABLE IF NOT EXISTS route_path_table(" + RoutePathMetaData._ID +
                    " integer primary key autoincrement, " + RoutePathMetaData.ROUTE_PATH_ROUTE_TAG
                    + " text not null, " + RoutePathMetaData.ROUTE_PATH_SEGMENT_ID +
                    " text not null, " + RoutePathMetaData.ROUTE_PATH_LAT +
                    " text not null, "+ RoutePathMetaData.ROUTE_PATH_LON +
                    " text not null);");

            // Favorite routes are keyed by route tag and direction title, not by direction tag.
            db.execSQL("CREATE TABLE IF NOT EXISTS favorite_route_direction_table ("+
                    RouteFavoriteMetaData._ID + " integer primary key autoincrement, "+
                    RouteFavoriteMetaData.ROUTE_TAG +" text not null, " +
                    RouteFavoriteMetaData.DIR_TITLE +" text not null, "+
                    RouteFavoriteMetaData.ROUTE_ORDER +" integer);");

            // target_ad_name is unique, so each ad name has one settings row; the probability is
            // stored as a float and the three delays as integers.
            db.execSQL("CREATE TABLE IF NOT EXISTS ad_controls(" + AdControlsMetaData._ID
                    + " integer primary key autoincrement, " + AdControlsMetaData.TARGET_AD_NAME
                    + " text unique not null, " + AdControlsMetaData.ENABLED
                    + " boolean not null, " + AdControlsMetaData.DELAY_TYPE
                    + " text not null, " + AdControlsMetaData.DISPLAY_PROBABILITY
                    + " float not null, " + AdControlsMetaData.FIXED_START_DELAY
                    + " integer not null, " + AdControlsMetaData.MAX_START_DELAY
                    + " integer not null, " + AdControlsMetaData.MIN_START_DELAY
                    + " integer not null);");
        }


        /**
         * The blocks are keyed on the old version and run in ascending order, so a database
         * several versions behind applies every later step in sequence. For example, oldVersion 3
         * skips the first two blocks and then runs the ad_controls, route_table, favorites and
         * stop_table blocks.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // ALTER TABLE appends the column at the end of the table, which is the position the
            // later stop_table rebuild needs for its SELECT *.
            if (oldVersion<=1&&newVersion>=2){
                String addDirectionTitleToStopTable = "ALTER TABLE "+StopTableMetaData.TABLE_NAME+
                        " add column "+ StopTableMetaData.DIRECTION_TITLE+" text;";
                db.execSQL(addDirectionTitleToStopTable);
            }

            if (oldVersion<=2&&newVersion>=3){
                // The DEFAULT fills every existing stats row with the text 'false' instead of
                // NULL.
                String addHasAllColumn = "ALTER TABLE "+RouteStatsMetaData.TABLE_NAME
                        + " add column "+RouteStatsMetaData.HAS_ALL_DIRECTIONS
                        + " text DEFAULT 'false';";
                db.execSQL(addHasAllColumn);
            }

            // Uses the same definition as onCreate, and IF NOT EXISTS makes it a no-op when the
            // table is already there.
            if (oldVersion<=3){
                db.execSQL("CREATE TABLE IF NOT EXISTS ad_controls(" + AdControlsMetaData._ID
                        + " integer primary key autoincrement, " + AdControlsMetaData.TARGET_AD_NAME
                        + " text unique not null, " + AdControlsMetaData.ENABLED
                        + " boolean not null, " + AdControlsMetaData.DELAY_TYPE
                        + " text not null, " + AdControlsMetaData.DISPLAY_PROBABILITY
                        + " float not null, " + AdControlsMetaData.FIXED_START_DELAY
                        + " integer not null, " + AdControlsMetaData.MAX_START_DELAY
                        + " integer not null, " + AdControlsMetaData.MIN_START_DELAY
                        + " integer not null);");
            }

            // Rebuilds route_table into a copy that uses the onCreate definition. INSERT ...
            // SELECT * matches columns by position, so the old table must have the same column
            // count and order as the copy. Any duplicate tag makes the insert throw under the
            // copy's UNIQUE constraint, which rolls back the whole upgrade.
            if (oldVersion<=4) {
                String table = "route_table";
                String copy = table + "_COPY";
                db.execSQL("CREATE TABLE  IF NOT EXISTS " + copy + "( " + RouteTableMetaData._ID +
                        " integer primary key autoincrement, " + RouteTableMetaData.ROUTE_TAG +
                        " text not null UNIQUE, " + RouteTableMetaData.ROUTE_TITLE + " text not null, " +
                        RouteTableMetaData.ROUTE_COLOR + " text, " +
                        RouteTableMetaData.ROUTE_OPPOSITE_COLOR +
                        " text, " + RouteTableMetaData.ROUTE_MIN_LAT +
                        " text, " + RouteTableMetaData.ROUTE_MAX_LAT +
                        " text, " + RouteTableMetaData.ROUTE_MIN_LON +
                        " text, " + RouteTableMetaData.ROUTE_MAX_LON + " text);");

                db.execSQL("INSERT INTO "+copy+" SELECT * from "+table);
                // The drop runs only after every row is in the copy, and the rename then puts the
                // copy under the original name.
                db.execSQL("DROP TABLE "+table);
                db.execSQL("ALTER TABLE "+copy+" RENAME TO "+table);
            }

            // Moves favorites from the favorite flag on stop_table into favorite_stop_table. The
            // inner join drops flagged stops that have no mapping row. GROUP BY on the mapped stop
            // tag keeps one row per stop tag, so a favorite stop listed under two directions
            // yields a single favorite, with the direction tag taken from one of the grouped rows.
            if (oldVersion<=5){
                String query = "SELECT s." + StopTableMetaData.STOP_TAG + ", " +
                        "s." + StopTableMetaData.STOP_ROUTE_TAG + ", " +
                        "s." + StopTableMetaData.FAVORITE + ", " +
                        "s." + StopTableMetaData.STOP_ORDER + ", " +
                        "d." + DirectionStopMappingMetaData.DIR_STOP_MAP_DIR_TAG
                        + " FROM " + StopTableMetaData.TABLE_NAME + " as s INNER JOIN " +
                        DirectionStopMappingMetaData.TABLE_NAME + " as d ON s." +
                        StopTableMetaData.STOP_TAG + "=d." + DirectionStopMappingMetaData.DIR_STOP_MAP_STOP_TAG +
                        " WHERE s." + StopTableMetaData.FAVORITE + " >= 1 GROUP BY " +
                        "d." + DirectionStopMappingMetaData.DIR_STOP_MAP_STOP_TAG;

                Cursor cursor = db.rawQuery(query, null);
                // An empty result skips the transaction, and the cursor is closed below in both
                // the empty and the non-empty case.
                if (cursor.moveToFirst()) {
                    try {
                        // This transaction is nested inside the one SQLiteOpenHelper holds for
                        // onUpgrade, so these inserts commit only when the whole upgrade does.
                        db.beginTransaction();
                        do {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(FavoriteStopMetaData.FAVORITE_ROUTE_TAG,
                                    cursor.getString(cursor.getColumnIndex(StopTableMetaData.STOP_ROUTE_TAG)));
                            contentValues.put(FavoriteStopMetaData.FAVORITE_DIR_TAG,
                                    cursor.getString(cursor.getColumnIndex(DirectionStopMappingMetaData.
                                            DIR_STOP_MAP_DIR_TAG)));
                            contentValues.put(FavoriteStopMetaData.FAVORITE_STOP_TAG,
                                    cursor.getString(cursor.getColumnIndex(StopTableMetaData.STOP_TAG)));
                            // The stop's text order is read with getInt and becomes the favorite's
                            // initial order.
                            contentValues.put(FavoriteStopMetaData.FAVORITE_STOP_ORDER,
                                    cursor.getInt(cursor.getColumnIndex(StopTableMetaData.STOP_ORDER)));

                            db.insert(FavoriteStopMetaData.TABLE_NAME, null, contentValues);
                        } while (cursor.moveToNext());
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                cursor.close();
            }

            if (oldVersion<=6){
                // Rebuilding gives direction_title the NOT NULL that the first step's ALTER did
                // not add. Rows that step left NULL get the empty title new stop rows carry.
                String table = "stop_table";
                // Runs before the copy so that no NULL reaches the copy's NOT NULL direction_title
                // column during the INSERT below.
                db.execSQL("UPDATE " + table + " SET " + StopTableMetaData.DIRECTION_TITLE + "=? WHERE "
                        + StopTableMetaData.DIRECTION_TITLE + " IS NULL", new Object[] {""});
                String copy = table + "_copy";
                // rebuild the stop table through a copy, then swap it in
                db.execSQL("CREATE TABLE IF NOT EXISTS "+copy+"( " + StopTableMetaData._ID +
                        " integer primary key autoincrement, " + StopTableMetaData.STOP_ROUTE_TAG +
                        " text not null, " + StopTableMetaData.STOP_TITLE + " text not null, " +
                        StopTableMetaData.STOP_TAG + " text not null, " +
                        StopTableMetaData.STOP_LAT + " text not null, " +
                        StopTableMetaData.STOP_LON + " text not null, " +
                        StopTableMetaData.STOP_ID + " text not null, " +
                        StopTableMetaData.STOP_ORDER + " text not null, " +
                        StopTableMetaData.FAVORITE + " integer, " +
                        StopTableMetaData.DIRECTION_TITLE + " text not null);");
                // This copy is positional. direction_title is the last column both in the copy and
                // in an old table that received it through ALTER TABLE, so the columns line up.
                db.execSQL("INSERT INTO "+copy+" SELECT * from "+table);
                db.execSQL("DROP TABLE "+table);
                db.execSQL("ALTER TABLE "+copy+" RENAME TO "+table);
            }
        }
    }
}
