package com.jalvenia.transportation.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.sfmuni.R;

/**
 * Defines metadata for the overall {@link android.content.ContentProvider}
 *
 */
public class RouteProviderMetaData {

    // The authority for the database provider.
    public static String authority;

    /**
     * Must be constructed before any contentUri or the authority is read; all of them are static
     * and stay null until this runs. authority is assigned first because each nested constructor
     * builds its URI from it. Constructing again reassigns every URI.
     */
    public RouteProviderMetaData(){
        authority = BusScheduleApplication.getInstance().getResources()
                .getString(R.string.authority);
        routeTable = new RouteTableMetaData();
        stopTable = new StopTableMetaData();
        directionTable = new DirectionTableMetaData();
        directionStopMapping = new DirectionStopMappingMetaData();
        favoriteStop = new FavoriteStopMetaData();
        routeStats = new RouteStatsMetaData();
        routePath = new RoutePathMetaData();
        routeFavorite = new RouteFavoriteMetaData();
        adControls = new AdControlsMetaData();
        virtualFavoriteStop = new VirtualFavoriteStopMetaData();
    }

    /**
     * Creating these instances is what sets each nested class's static contentUri.
     */
    private RouteTableMetaData routeTable;

    private StopTableMetaData stopTable;

    private DirectionTableMetaData directionTable;

    private DirectionStopMappingMetaData directionStopMapping;

    protected FavoriteStopMetaData favoriteStop;

    private RouteStatsMetaData routeStats;

    private RoutePathMetaData routePath;

    private RouteFavoriteMetaData routeFavorite;

    private AdControlsMetaData adControls;

    private VirtualFavoriteStopMetaData virtualFavoriteStop;

    /**
     * route path table: the points of a route's path, each with
     * the route tag, its path segment id, latitude and longitude
     */
    public static final class RoutePathMetaData implements  BaseColumns{

        /**
         * Reads authority at construction time; a later change to authority does not update this
         * URI.
         */
        private RoutePathMetaData(){
            contentUri = Uri.parse("content://"+authority+"/path");
        }

        // path table name
        public static final String TABLE_NAME = "route_path_table";

        // path column name
        static final String ROUTE_PATH_ROUTE_TAG = "route_tag";
        static final String ROUTE_PATH_SEGMENT_ID = "path_segment_id";
        static final String ROUTE_PATH_LAT = "latitude";
        static final String ROUTE_PATH_LON = "longitude";

        // path table columns
        public static final String [] columns = {
                _ID, ROUTE_PATH_ROUTE_TAG, ROUTE_PATH_SEGMENT_ID,
                ROUTE_PATH_LAT, ROUTE_PATH_LON
        };

        public static Uri contentUri;
    }

    /**
     * route stats table contains per route tag:
     * the date it was downloaded, whether it was downloaded
     * and whether it has all directions
     */
    public static final class RouteStatsMetaData implements BaseColumns{
        private RouteStatsMetaData(){
            contentUri = Uri.parse("content://" + authority + "/route_stats");
        }
        // stats table name
        public static final String TABLE_NAME = "route_stats_table";

        // stats columns names
        static final String ROUTE_STATS_ROUTE_TAG = "route_tag";

        static final String DATE_DOWNLOADED = "date_downloaded";

        static final String DOWNLOADED = "downloaded";

        /**
         * Upgraded rows hold 'false'. Fresh tables declare no default, so inserts that omit it
         * leave it null.
         */
        static final String HAS_ALL_DIRECTIONS = "has_all_directions";

        // stats columns
        public static final String[] columns = {
                _ID, ROUTE_STATS_ROUTE_TAG, DATE_DOWNLOADED,
                DOWNLOADED, HAS_ALL_DIRECTIONS
        };

        public static Uri contentUri;
    }

    /**
     * favorite route db table contains:
     * _id primary key table
     * route_tag to identify route
     * title of direction for a particular route
     * favorite order for a route
     */

    public static final class RouteFavoriteMetaData implements BaseColumns{

        private RouteFavoriteMetaData(){
            contentUri = Uri.parse("content://"+authority+"/route_favorite");
        }

        // route fav table name
        public static final String TABLE_NAME = "favorite_route_direction_table";
        // route fav columns
        static final String ROUTE_TAG = "route_tag";
        static final String DIR_TITLE = "direction_title";
        static final String ROUTE_ORDER = "favorite_order";
        // route fav columns
        public static final String [] columns = {
                _ID, ROUTE_TAG, DIR_TITLE, ROUTE_ORDER
        };

        /**
         * Adds the route's two color columns, which belong to route_table, so a query projecting
         * this list must join route_table.
         */
        public static final String [] extendedColumns = {
                _ID, ROUTE_TAG, DIR_TITLE, ROUTE_ORDER, RouteTableMetaData.ROUTE_COLOR,
                RouteTableMetaData.ROUTE_OPPOSITE_COLOR
        };

        public static Uri contentUri;

    }


    public static final class AdControlsMetaData implements BaseColumns {
        private AdControlsMetaData() {
            contentUri = Uri.parse("content://" + authority + "/ad_controls");
        }

        public static final String TABLE_NAME = "ad_controls";

        static final String TARGET_AD_NAME = "target_ad_name";
        static final String ENABLED = "enabled";
        static final String DELAY_TYPE = "delay_type";
        static final String FIXED_START_DELAY = "fixed_start_delay";
        static final String DISPLAY_PROBABILITY = "display_probability";
        static final String MIN_START_DELAY = "min_start_delay";
        static final String MAX_START_DELAY = "max_start_delay";

        /**
         * Unlike the other column lists, this one omits _ID and is not final.
         */
        public static String[] columns = {
                TARGET_AD_NAME, ENABLED, DELAY_TYPE, FIXED_START_DELAY,
                DISPLAY_PROBABILITY, MIN_START_DELAY, MAX_START_DELAY };

        public static Uri contentUri;
    }

    /**
     * stop db table contains:
     * _id primary key table
     * stop_route_tag to query db table for a particular route
     * title and tag of each stop
     * latitude and longitude for each stop
     * id for each stop
     * order, favorite flag and direction title of each stop
     */
    public static final class StopTableMetaData implements BaseColumns{

        private StopTableMetaData(){
            contentUri = Uri.parse("content://"+authority+"/stops");
        }

        // stop table name
        public static final String TABLE_NAME = "stop_table";

        // stop columns
        static final String STOP_ROUTE_TAG = "stop_route_tag";
        static final String STOP_TITLE = "stop_title";
        static final String STOP_TAG = "stop_tag";
        /**
         * Only latitude, longitude and stop id are public; the other stop columns are usable only
         * within this package.
         */
        public static final String STOP_LAT = "stop_latitude";
        public static final String STOP_LON = "stop_longitude";
        public static final String STOP_ID = "stop_id";
        /**
         * Same column name as DirectionStopMappingMetaData.STOP_ORDER, so a query joining both
         * tables must qualify it with a table alias.
         */
        static final String STOP_ORDER = "stop_order";
        static final String FAVORITE = "favorite";
        /**
         * "direction_title" is also a column name in direction_table and
         * favorite_route_direction_table.
         */
        static final String DIRECTION_TITLE = "direction_title";

        public static Uri contentUri;

    }

    /**
     * Declares only a content URI; no table or columns belong to it here.
     */
    public static final class VirtualFavoriteStopMetaData implements BaseColumns{

        public static Uri contentUri;

        private VirtualFavoriteStopMetaData(){
            contentUri = Uri.parse("content://"+authority+"/virtualFavoriteStops");
        }
    }

    /**
     * favorite db table contains:
     * _id primary key table
     * route_tag of the route the favorite stop belongs to
     * stop_tag of the favorite stop
     * direction_tag of the stop's direction
     * favorite_order of the favorite
     */
    public static final class FavoriteStopMetaData implements BaseColumns{

        /**
         * This class declares no columns array, unlike most tables here.
         */
        public static Uri contentUri;

        private FavoriteStopMetaData(){
            contentUri = Uri.parse("content://"+authority+"/favoritestop");
        }

        // favorite table name
        public static final String TABLE_NAME = "favorite_stop_table";

        // favorite columns
        static final String FAVORITE_ROUTE_TAG = "route_tag";
        static final String FAVORITE_STOP_TAG = "stop_tag";
        static final String FAVORITE_DIR_TAG = "direction_tag";
        /**
         * Holds an integer, while stop_table's stop_order is text.
         */
        static final String FAVORITE_STOP_ORDER = "favorite_order";

    }

    /**
     * direction/stop mapping db table contains:
     * _id primary key table
     * direction_tag to identify a direction
     * stop_tag to identify the stops of that direction
     * stop_order of the stop within the direction
     */
    public static final class DirectionStopMappingMetaData implements BaseColumns{
        private DirectionStopMappingMetaData(){
            contentUri = Uri.parse("content://"+authority+"/dirmapping");
        }

        // direction/stop map name
        public static final String TABLE_NAME = "direction_stop_table";

        // direction/stop map columns
        static final String DIR_STOP_MAP_DIR_TAG = "direction_tag";
        static final String DIR_STOP_MAP_STOP_TAG = "stop_tag";
        static final String STOP_ORDER = "stop_order";

        public static Uri contentUri;
    }

    /**
     * direction db table contains:
     * _id primary key table
     * direction_route_tag to identify the route of a direction
     * direction_tag to identify a direction
     * direction_title and direction_name of the direction
     * direction_ui_column telling whether a direction is used for the ui
     */
    public static final class DirectionTableMetaData implements BaseColumns{
        private DirectionTableMetaData(){
            contentUri = Uri.parse("content://"+authority+"/directions");
        }

        // direction table name
        public static final String TABLE_NAME = "direction_table";

        // direction table columns
        static final String DIRECTION_ROUTE_TAG = "direction_route_tag";
        /**
         * Declared UNIQUE on its own in the schema, so one direction tag can be stored in only one
         * row.
         */
        static final String DIRECTION_TAG = "direction_tag";
        static final String DIRECTION_TITLE = "direction_title";
        static final String DIRECTION_NAME = "direction_name";
        static final String DIRECTION_UI_COLUMN = "direction_ui_column";

        public static Uri contentUri;

    }

    /**
     * route db table contains:
     * _id primary key table
     * tag to identify a route
     * title to represent a particular route
     * color and opposite_color of the route
     * min/max latitude and longitude bounding the route
     */
    public static final class RouteTableMetaData implements BaseColumns{
        private RouteTableMetaData(){
            contentUri = Uri.parse("content://"+authority+"/routes");
        }

        // route table name
        public static final String TABLE_NAME = "route_table";

        // route table columns
        public static final String ROUTE_TAG = "tag";
        /**
         * Route columns use the bare names "tag" and "title", unlike the prefixed names of the
         * other tables.
         */
        public static final String ROUTE_TITLE = "title";
        public static final String ROUTE_COLOR = "color";
        static final String ROUTE_OPPOSITE_COLOR = "opposite_color";
        static final String ROUTE_MIN_LAT = "min_latitude";
        static final String ROUTE_MAX_LAT = "max_latitude";
        static final String ROUTE_MIN_LON = "min_longitude";
        static final String ROUTE_MAX_LON = "max_longitude";

        public static Uri contentUri;
    }

}
