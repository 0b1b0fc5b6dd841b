/*
 * Exposes a SQLite transit database (routes, stops, directions, direction-to-stop mappings,
 * favorite stops and routes, route stats, paths, ad controls) through Android's ContentProvider
 * interface. onCreate builds a static UriMatcher from the authority string resource and opens the
 * database manager, which must happen before any data call. getType and the query, insert, update,
 * delete and bulkInsert entry points each switch on the matched code, taking route, stop or
 * direction tags from fixed path-segment positions. Queries run either against one table with the
 * caller's selection or as hand-built join SQL. When a route-related query comes back empty,
 * requestRouteData starts a background service to download that route's data.
 */
package com.jalvenia.transportation.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalvenia.transportation.infra.network.RouteDataIntentService;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;

public class RouteContentProvider extends ContentProvider
{
	private static final String TAG = RouteContentProvider.class .getSimpleName();
	/**
	 * Created and opened in initDatabase; every data method takes its SQLiteDatabase from this
	 * manager, so onCreate must have run first.
	 */
	private RouteDbManager _dbManager;
	/**
	 * Static, so all instances share one matcher; each onCreate replaces it with a freshly built
	 * one.
	 */
	private static UriMatcher _uriMatcher;

	/**
	 * Codes returned by the matcher. getType, query, insert, update, delete, bulkInsert and
	 * requestRouteData each decide by these values, so a new path needs a case in every method
	 * that should accept it.
	 */
	private static final int CODE_ROUTE_TABLE = 1;
	private static final int CODE_ROUTE_TABLE_ITEM_URI = 2;
	private static final int CODE_GTFS_STOP_TABLE_URI = 3;
	private static final int CODE_GTFS_STOP_TABLE_ITEM_URI = 4;
	private static final int CODE_DIRECTION_TABLE_URI_DIR_ROUTE = 5;
	private static final int CODE_DIRECTION_TABLE_ITEM_URI = 6;
	private static final int CODE_DIRECTION_STOP_TABLE_URI = 7;
	private static final int CODE_DIRECTION_STOP_TABLE_ITEM_URI = 8;
	private static final int CODE_DIRECTION_STOP_TABLE_URI_ITEM = 9;
	private static final int CODE_FAVORITE_STOP_TABLE_URI_ITEM = 10;
	private static final int CODE_FAVORITE_STOP_TABLE_URI = 11;
	private static final int CODE_ROUTE_STATS_TABLE_URI_ITEM = 12;
	private static final int CODE_ROUTE_STATS_TABLE_URI = 13;
	private static final int CODE_ROUTE_PATH_TABLE_URI = 14;
	private static final int CODE_FAVORITE_ROUTE_TABLE_DIR_URI = 15;
	private static final int CODE_FAVORITE_ROUTES_DIRECTIONS_WITH_COLOR_TABLE_URI = 16;
	private static final int CODE_DIRECTION_TABLE_URI = 18;
	private static final int CODE_AD_CONTROL_TABLE_URI = 19;
	private static final int CODE_AD_CONTROL_TABLE_ITEM_URI = 20;
	private static final int CODE_DIRECTION_STOP_BULK_URI = 21;
	private static final int CODE_VIRTUAL_STOP_TABLE = 22;
	private static final int CODE_VALIDATED_FAVORITE_STOP_TABLE_URI = 23;

	/**
	 * Wraps the whole batch in one transaction. If any operation throws, setTransactionSuccessful
	 * is skipped and endTransaction rolls back every change the batch made. Transactions opened by
	 * helpers during the batch, such as the ad control insert, nest inside this one.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
													throws OperationApplicationException 
	{
		ContentProviderResult[] results;
		SQLiteDatabase db = _dbManager.getDatabase();
		
		db.beginTransaction();
		try
		{
			results = applyOperations(operations);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		
		return results;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) 
	{
		// "dirmapping" matches the bulk code, not the plain mapping code, because onCreate
		// registers that path twice and the later registration wins.
		final int uriMatch = _uriMatcher.match(uri);
		
		switch(uriMatch)
		{
			case CODE_ROUTE_TABLE:
				return bulkInsertRoutes(values);
			case CODE_GTFS_STOP_TABLE_URI:
				return bulkInsertStops(values);
			case CODE_ROUTE_PATH_TABLE_URI:
				return bulkInsertRoutePaths(values);
			case CODE_AD_CONTROL_TABLE_URI:
				// The default ContentProvider bulkInsert calls insert once per row, so each ad
				// control still goes through insertAdControl's replace-on-conflict insert.
				return super.bulkInsert(uri, values);
			case CODE_DIRECTION_STOP_BULK_URI:
				return bulkInsertDirectionStops(values);
			default:
				throw new IllegalArgumentException("Uknown URI " + uri);	
		}
	}
	
	/**
	 * Closes the manager. Data methods need initDatabase to build and open a new manager before
	 * they can be used again.
	 */
	public void closeDatabase()
	{
		_dbManager.close();
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) 
	{
		SQLiteDatabase db = _dbManager.getDatabase();
		int count;
		switch(_uriMatcher.match(uri))
		{
			// For "routes/<tag>", path segment 1 is the route tag, so the caller's where clause is
			// ignored.
			case CODE_ROUTE_TABLE_ITEM_URI:
				count = db.delete("route_table", "tag=?", new String[] {uri.getPathSegments().get(1)});
				break;
			case CODE_GTFS_STOP_TABLE_URI:
				//delete the direction/stop mappings of the route's directions
				String routeTag = uri.getPathSegments().get(2);
				db.delete("direction_stop_table",
						"direction_tag IN (SELECT direction_tag FROM direction_table WHERE direction_route_tag="
						+ DatabaseUtils.sqlEscapeString(routeTag) + ");", null);
				//now delete the actual stops
				count = db.delete("stop_table", "stop_route_tag=?", new String[] { routeTag });
				// The returned count covers only stop rows, not the mapping rows removed above.
				break;
			case CODE_DIRECTION_TABLE_URI_DIR_ROUTE:
				// Removes only rows from direction_table for the route; mapping rows are handled
				// by the stop-table case.
				routeTag = uri.getPathSegments().get(2);
				count = db.delete("direction_table", "direction_route_tag=?", new String[] { routeTag });
				break;
			case CODE_FAVORITE_STOP_TABLE_URI:
				// These table URIs pass the caller's where and whereArgs straight through, so a
				// null where deletes every row in the table.
				count = db.delete("favorite_stop_table", where, whereArgs);
				break;
			case CODE_AD_CONTROL_TABLE_URI:
				count = db.delete("ad_controls", where, whereArgs);
				break;
			case CODE_ROUTE_PATH_TABLE_URI:
				count = db.delete("route_path_table", where, whereArgs);
				break;
			case CODE_FAVORITE_ROUTE_TABLE_DIR_URI:
				count = db.delete("favorite_route_direction_table", where, whereArgs);
				break;
			default:
				// Item URIs without a case above, such as a single favorite stop, are rejected.
				throw new IllegalArgumentException("delete failed with unknown uri");
		} 
		
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Each code maps to a dir type for multi-row results and an item type for single rows. Any
		// matched code without a case falls through to the exception below.
		switch (_uriMatcher.match(uri)) {
		case CODE_ROUTE_TABLE:
			return "vnd.android.cursor.dir/vnd.jalvenia.route";
		case CODE_ROUTE_TABLE_ITEM_URI:
			return "vnd.android.cursor.item/vnd.jalvenia.route";
		case CODE_GTFS_STOP_TABLE_URI:
			return "vnd.android.cursor.dir/vnd.jalvenia.stop";
		case CODE_GTFS_STOP_TABLE_ITEM_URI:
			return "vnd.android.cursor.item/vnd.jalvenia.stop";
		case CODE_DIRECTION_TABLE_URI_DIR_ROUTE:
			return "vnd.android.cursor.dir/vnd.jalvenia.direction";
		case CODE_DIRECTION_TABLE_ITEM_URI:
			return "vnd.android.cursor.item/vnd.jalvenia.direction";
		case CODE_DIRECTION_STOP_TABLE_URI:
			return "vnd.android.cursor.dir/vnd.jalvenia.dirmapping";
		case CODE_DIRECTION_STOP_TABLE_ITEM_URI:
			return "vnd.android.cursor.item/vnd.jalvenia.dirmapping";
		// Stops listed for one direction are still stop rows, so this code returns the same dir
		// type as the stop list.
		case CODE_DIRECTION_STOP_TABLE_URI_ITEM:
			return "vnd.android.cursor.dir/vnd.jalvenia.stop";
		case CODE_FAVORITE_STOP_TABLE_URI_ITEM:
			return "vnd.android.cursor.item/vnd.jalvenia.favoritestop";
		case CODE_FAVORITE_STOP_TABLE_URI:
			return "vnd.android.cursor.dir/vnd.jalvenia.favoritestop";
		case CODE_ROUTE_STATS_TABLE_URI_ITEM:	
			return "vnd.android.cursor.item/vnd.jalvenia.routestats";
		case CODE_ROUTE_STATS_TABLE_URI:	
			return "vnd.android.cursor.dir/vnd.jalvenia.routestats";
		case CODE_ROUTE_PATH_TABLE_URI:
			return "vnd.android.cursor.dir/vnd.jalvenia.path";
		case CODE_FAVORITE_ROUTE_TABLE_DIR_URI:
		case CODE_FAVORITE_ROUTES_DIRECTIONS_WITH_COLOR_TABLE_URI:
			return "vnd.android.cursor.dir/vnd.jalvenia.route_favorite";
		case CODE_AD_CONTROL_TABLE_URI:
			return "vnd.android.cursor.dir/vnd.jalvenia.ad_controls";
		case CODE_AD_CONTROL_TABLE_ITEM_URI:
			return "vnd.android.cursor.item/vnd.jalvenia.ad_controls";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		Uri insertUri = null;
		switch(_uriMatcher.match(uri))
		{
			case CODE_GTFS_STOP_TABLE_URI:
				// Stops and directions get a copy because their helpers add placeholder columns,
				// which keeps the caller's ContentValues unchanged.
				insertUri = insertStop(uri, new ContentValues(values));
				break;
			case CODE_DIRECTION_TABLE_URI_DIR_ROUTE:
			case CODE_DIRECTION_TABLE_ITEM_URI:
				insertUri = insertDirection(uri, new ContentValues(values));
				break;
			case CODE_DIRECTION_STOP_TABLE_URI:
			case CODE_DIRECTION_STOP_BULK_URI:
				// The URI from this helper is discarded, so inserts at this path return null. The
				// helper also writes its placeholder columns into the caller's values.
				insertDirectionStop(uri, values);
				break;
			case CODE_DIRECTION_STOP_TABLE_URI_ITEM:
				insertUri = insertDirectionStopRow(uri, values);
				break;
			case CODE_FAVORITE_ROUTE_TABLE_DIR_URI:
				// The helper's result is not used, so a favorite route insert returns null, as
				// does the route stats insert.
				insertFavoriteRouteDirection(uri, values);
				break;
			case CODE_FAVORITE_STOP_TABLE_URI:
				insertUri = insertFavoriteStop(uri, values);
				break;
			case CODE_ROUTE_STATS_TABLE_URI:
				_dbManager.getDatabase().insert("route_stats_table", null, values);
				break;
			case CODE_VALIDATED_FAVORITE_STOP_TABLE_URI:
				insertUri = insertValidatedFavoriteStop(values);
				break;
			case CODE_AD_CONTROL_TABLE_URI:
				// A failed insert gives -1, which still ends up as the last segment of the
				// returned URI.
				long id = insertAdControl(values);
				insertUri = Uri.withAppendedPath(RouteProviderMetaData.AdControlsMetaData.contentUri, String.valueOf(id));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return insertUri;
	}
	
	@Override
	public boolean onCreate() 
	{
		// The authority comes from a string resource, so the same code serves whatever authority
		// the build defines.
		String uriHeader = getContext().getString(R.string.authority);
		Log.d(TAG, "Authority: " + uriHeader);
		
		_uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		_uriMatcher.addURI(uriHeader, "stops/directions/*/routes/*", CODE_DIRECTION_STOP_TABLE_URI_ITEM);
		_uriMatcher.addURI(uriHeader, "routes", CODE_ROUTE_TABLE);
		_uriMatcher.addURI(uriHeader, "routes/*", CODE_ROUTE_TABLE_ITEM_URI);
		_uriMatcher.addURI(uriHeader, "stops/routes/*", CODE_GTFS_STOP_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "stops/*/routes/*", CODE_GTFS_STOP_TABLE_ITEM_URI);
		_uriMatcher.addURI(uriHeader, "directions", CODE_DIRECTION_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "directions/routes/*", CODE_DIRECTION_TABLE_URI_DIR_ROUTE);
		_uriMatcher.addURI(uriHeader, "directions/*/routes/*", CODE_DIRECTION_TABLE_ITEM_URI);
		_uriMatcher.addURI(uriHeader, "dirmapping", CODE_DIRECTION_STOP_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "dirmapping/*", CODE_DIRECTION_STOP_TABLE_ITEM_URI);
		// "#" matches only numeric segments, so "favoritestop/validated" below still reaches its
		// own code.
		_uriMatcher.addURI(uriHeader, "favoritestop/#", CODE_FAVORITE_STOP_TABLE_URI_ITEM);
		_uriMatcher.addURI(uriHeader, "favoritestop", CODE_FAVORITE_STOP_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "favoritestop/validated", CODE_VALIDATED_FAVORITE_STOP_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "route_stats", CODE_ROUTE_STATS_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "route_stats/*", CODE_ROUTE_STATS_TABLE_URI_ITEM);
		_uriMatcher.addURI(uriHeader, "path", CODE_ROUTE_PATH_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "route_favorite/withcolor", CODE_FAVORITE_ROUTES_DIRECTIONS_WITH_COLOR_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "route_favorite", CODE_FAVORITE_ROUTE_TABLE_DIR_URI);
		_uriMatcher.addURI(uriHeader, "ad_controls", CODE_AD_CONTROL_TABLE_URI);
		_uriMatcher.addURI(uriHeader, "ad_controls/*", CODE_AD_CONTROL_TABLE_ITEM_URI);
		//same path as CODE_DIRECTION_STOP_TABLE_URI, so this code replaces it; insert takes both
		_uriMatcher.addURI(uriHeader, "dirmapping", CODE_DIRECTION_STOP_BULK_URI);
		_uriMatcher.addURI(uriHeader, "virtualFavoriteStops", CODE_VIRTUAL_STOP_TABLE);
		
		// Returning true tells the platform the provider loaded; the database is open from this
		// point on.
		initDatabase();
		
		return true;
	}
	
	/**
	 * Public so closeDatabase's caller can reopen the database later; onCreate also calls it.
	 */
	public void initDatabase()
	{
		_dbManager = new RouteDbManager(getContext());
		_dbManager.open();
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) 
	{
		String table = "";
		// True means an empty result should start a network download. Tables that are filled only
		// on the device set it to false.
		boolean fetchFromWeb = true;
		// Defaults to the caller's arguments. Path-based cases replace both selection and args,
		// discarding whatever the caller passed.
		String args[] = selectionArgs;
		StringBuilder sql = new StringBuilder(64);
		String rawQuery = "";
		// Raw SQL ignores projection, selection, selection args and sortOrder; the SQL alone
		// decides the columns and order.
		boolean rawResults = false;
		int code = _uriMatcher.match(uri);
		switch(code)
		{
			case CODE_ROUTE_TABLE:
				table = "route_table";
				break;
			case CODE_ROUTE_TABLE_ITEM_URI:
				table = "route_table";
				args = new String[] { uri.getPathSegments().get(1) };
				selection = "tag=?";
				break;
			case CODE_GTFS_STOP_TABLE_URI:
				table = "stop_table";
				//get the route tag
				args = new String[] { uri.getPathSegments().get(2) };
				selection = "stop_route_tag=?";
				break;
			case CODE_GTFS_STOP_TABLE_ITEM_URI:
				table = "stop_table";
				//get the route tag
				String routeTag = uri.getPathSegments().get(3);
				// For "stops/<stop>/routes/<route>", segment 1 is the stop tag and segment 3 is
				// the route tag.
				String stopTag = uri.getPathSegments().get(1);	
				
				selection = "stop_route_tag=? AND stop_tag=?";
				args = new String[] { routeTag, stopTag };
				
				break;
			case CODE_DIRECTION_TABLE_URI_DIR_ROUTE:
				// Raw SQL keeps a fixed filter and order: only directions whose
				// direction_ui_column is the text 'true', sorted by title. The route tag is
				// escaped because it is concatenated.
				rawResults = true;
				table = "";
				routeTag = uri.getPathSegments().get(2);
				sql.append("SELECT * from direction_table where ")
				.append("direction_route_tag")
				.append("=").append(DatabaseUtils.sqlEscapeString(routeTag))
				.append(" and ").append("direction_ui_column").append("='true'")
				.append(" order by ").append("direction_title").append(" asc");
				rawQuery = sql.toString();
				break;
			case CODE_DIRECTION_STOP_TABLE_URI_ITEM:
				// For "stops/directions/<dir>/routes/<route>", segment 2 is the direction tag and
				// segment 4 the route tag.
				String dirTagFromURI = uri.getPathSegments().get(2);
				routeTag = uri.getPathSegments().get(4);
				rawResults = true;
				// The inner select reads the direction's mappings and groups them so each stop_tag
				// appears once. The join keeps only stops of the given route, ordered by
				// stop_order. Example: mappings A at order 2 and B at order 1 give B, then A.
				sql.append("SELECT stop_table.*,T1.stop_order from stop_table inner join (select stop_tag,stop_order from direction_stop_table where direction_tag=" +
							DatabaseUtils.sqlEscapeString(dirTagFromURI))
					.append(" group by stop_tag order by stop_order) as T1 where stop_table.stop_route_tag=")
					.append(DatabaseUtils.sqlEscapeString(routeTag))
					.append(" AND stop_table.stop_tag=T1.stop_tag group by stop_table.stop_tag order by T1.stop_order");

				rawQuery = sql.toString();			
				break;
			case CODE_DIRECTION_STOP_TABLE_ITEM_URI:
				table = "direction_stop_table";
				// For "dirmapping/<direction tag>", segment 1 is the tag.
				args = new String[] { uri.getPathSegments().get(1) };
				selection = "direction_tag=?";		
				break;		
			case CODE_FAVORITE_STOP_TABLE_URI:
				fetchFromWeb = false;
				table = "favorite_stop_table";
				break;		
			case CODE_ROUTE_STATS_TABLE_URI:
				fetchFromWeb = false;
				table = "route_stats_table";
				break;
			case CODE_ROUTE_STATS_TABLE_URI_ITEM:
				fetchFromWeb = false;
				table = "route_stats_table";
				args = new String[] { uri.getPathSegments().get(1) };
				selection = "route_tag=?";		
				break;
			case CODE_ROUTE_PATH_TABLE_URI:
				fetchFromWeb = false;
				table = "route_path_table";
				break;
			case CODE_FAVORITE_ROUTES_DIRECTIONS_WITH_COLOR_TABLE_URI:
				// Joins each favorite route direction to its route's two colors, newest
				// favorite_order first; routes missing from route_table drop out of the inner
				// join.
				fetchFromWeb = false;
				rawResults = true;
				sql.append("select favorite_route_direction_table.*, route_table.color, route_table.opposite_color")
				   .append(" from favorite_route_direction_table inner join route_table")
				   .append(" on favorite_route_direction_table.route_tag = route_table.tag")
				   .append(" order by favorite_route_direction_table.favorite_order DESC");
				rawQuery = sql.toString();
				break;
			case CODE_FAVORITE_ROUTE_TABLE_DIR_URI:
				// fetchFromWeb stays true here, but requestRouteData sets shouldFetch false for
				// this code, so an empty result starts no service.
				table = "favorite_route_direction_table";
				break;
			case CODE_DIRECTION_TABLE_URI:
				fetchFromWeb = false;
				table = "direction_table";
				break;
			case CODE_AD_CONTROL_TABLE_URI:
				fetchFromWeb = false;
				table = "ad_controls";
				break;
			case CODE_VIRTUAL_STOP_TABLE:
				fetchFromWeb = false;
				rawResults = true;
				// Builds one row per favorite stop with its stop position, route title and colors,
				// and direction title. DISTINCT removes duplicate rows produced by the joins. Rows
				// are ordered by favorite_order, highest first.
				sql.append("SELECT DISTINCT ").append("s.").append("stop_tag")
				.append(",").append("s.").append("stop_id")
				.append(",").append("s.").append("stop_title")
				.append(",").append("s.").append("stop_latitude")
				.append(",").append("s.").append("stop_longitude")
				.append(",").append("r.").append("tag")
				.append(",").append("r.").append("title")
				.append(",").append("r.").append("color")
				.append(",").append("r.").append("opposite_color")
				.append(",").append("d.").append("direction_tag")
				.append(",").append("d.").append("direction_title")
				.append(",").append("f.").append("favorite_order")
				.append(" FROM ").append("favorite_stop_table as f INNER JOIN stop_table as s")
				.append(" ON f.stop_tag=s.stop_tag")
				.append(" AND f.route_tag=s.stop_route_tag")
				.append(" INNER JOIN route_table as r")
				.append(" ON f.route_tag=r.tag")
				.append(" INNER JOIN direction_table as d")
				.append(" ON f.direction_tag=d.direction_tag")
				.append(" ORDER BY f.favorite_order DESC");
				rawQuery = sql.toString();
				break;		
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}	
		
		SQLiteDatabase db = _dbManager.getDatabase();
		Cursor cursor;
		if(rawResults)
		{
			cursor = db.rawQuery(rawQuery, null);
		}
		else
		{
			cursor = db.query(table, projection, selection, args, null, null, sortOrder);
		}
		
		// moveToFirst returns false only for an empty cursor. It also leaves a non-empty cursor on
		// its first row instead of before it. The empty cursor is still returned while the
		// download runs in the background.
		if(!cursor.moveToFirst() && fetchFromWeb)
		{
			Log.d(TAG, "launching network retrieval for uri: " + uri);
			requestRouteData(uri);
		}
		// Lets observers registered on this URI be told to requery when its data changes.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		
		return cursor;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) 
	{
		SQLiteDatabase db = _dbManager.getDatabase();
		int code = _uriMatcher.match(uri);
		int count = 0;
		// The first four codes are accepted but update nothing and return 0.
		switch(code)
		{
			case CODE_ROUTE_TABLE:
			case CODE_DIRECTION_TABLE_URI_DIR_ROUTE:
			case CODE_DIRECTION_STOP_TABLE_URI:
			case CODE_DIRECTION_STOP_TABLE_ITEM_URI:
				break;
			case CODE_ROUTE_TABLE_ITEM_URI:
				// The path tag is used only when the caller passes neither where nor whereArgs. If
				// either is given, the caller's filter applies instead.
				if(where == null && whereArgs == null)
				{
					where = "tag=?";
					whereArgs = new String[] { uri.getPathSegments().get(1) };
				}
				
				count = db.update("route_table", values, where, whereArgs );

				break;
			case CODE_GTFS_STOP_TABLE_URI:
				count = db.update("stop_table", values, where, whereArgs);

				break;
			case CODE_GTFS_STOP_TABLE_ITEM_URI:
				// For "stops/<stop>/routes/<route>", the filter always comes from the path (route
				// from segment 3, stop from segment 1), and the caller's where is ignored.
				count = db.update("stop_table", values, "stop_route_tag"
							+ "=?" + " AND " + "stop_tag" + "=?", new String[] { uri.getPathSegments().get(3),
											uri.getPathSegments().get(1)});		
				break;
			case CODE_DIRECTION_TABLE_ITEM_URI:
				// For "directions/<dir>/routes/<route>", segment 3 is the route tag and segment 1
				// the direction tag.
				count = db.update("direction_table", values, "direction_route_tag"
								+ "=?" + " AND " + "direction_tag" + "=?", new String[] { uri.getPathSegments().get(3),
												uri.getPathSegments().get(1)});

				break;
			case CODE_FAVORITE_STOP_TABLE_URI_ITEM:
				// As for a route item, the row id from the path is used when the caller passes
				// neither where nor whereArgs.
				if(where == null && whereArgs == null)
				{
					where = "_id=?";
					whereArgs = new String[] { uri.getPathSegments().get(1) };
				}
				count = db.update("favorite_stop_table", values, where, whereArgs);
				break;
			case CODE_FAVORITE_STOP_TABLE_URI:
				Log.d("debug", "updating favorites");
				count = db.update("favorite_stop_table", values, where, whereArgs);
				break;
			case CODE_ROUTE_STATS_TABLE_URI_ITEM:
				Log.d(TAG, "updated stats");
				// For "route_stats/<tag>", segment 1 is the route tag, used in place of any caller
				// filter.
				count = db.update("route_stats_table", values, "route_tag" + "=?",
								new String[] { uri.getPathSegments().get(1) });
				break;
			case CODE_ROUTE_STATS_TABLE_URI:		
				count = db.update("route_stats_table", values, where, whereArgs);
				break;
			case CODE_FAVORITE_ROUTE_TABLE_DIR_URI:
				count = db.update("favorite_route_direction_table", values, where, whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return count;
	}
	
	private ContentProviderResult[] applyOperations(ArrayList<ContentProviderOperation> operations) 
			throws OperationApplicationException
	{
		// One result slot per operation. apply fills results[i] and can read earlier slots for
		// back-references. A thrown exception leaves the loop and reaches applyBatch, which then
		// rolls back.
		ContentProviderResult[] results = new ContentProviderResult[operations.size()];
		ContentProviderOperation operation;
		
		for(int i = 0; i < operations.size(); ++i)
		{
			operation = operations.get(i);
			operation.apply(this, results, i);
		}
		
		return results;
	}
	
	/**
	 * Inserts every row in one transaction. SQLiteDatabase.insert returns -1 on a failed row
	 * instead of throwing, so the returned count is the array length even when some rows were not
	 * stored. An empty array returns 0.
	 */
	private int insertAllIntoTable(String tableName, ContentValues[] values)
	{
		SQLiteDatabase db = _dbManager.getDatabase();
		db.beginTransaction();
		try
		{
			for(ContentValues value : values)
			{
				db.insert(tableName, null, value);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		
		return values.length;
	}
	
	private int bulkInsertRoutePaths(ContentValues[] values)
	{
		return insertAllIntoTable("route_path_table", values);
	}
	
	/**
	 * Like insertAllIntoTable, but a row that breaks a uniqueness constraint replaces the existing
	 * row instead of being dropped, so downloading a route list again refreshes its rows.
	 */
	private int bulkInsertRoutes(ContentValues[] values)
	{
		SQLiteDatabase db = _dbManager.getDatabase();
		db.beginTransaction();
		try
		{
			for(ContentValues value : values)
			{
				db.insertWithOnConflict("route_table", null, value, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		
		return values.length;
	}
	
	private int bulkInsertDirectionStops(ContentValues[] values)
	{
		return insertAllIntoTable("direction_stop_table", values);
	}
	
	/**
	 * Same pattern as insertAllIntoTable with plain inserts into stop_table. It returns the array
	 * length, not the number of rows stored.
	 */
	private int bulkInsertStops(ContentValues[] values)
	{
		SQLiteDatabase db = _dbManager.getDatabase();
		db.beginTransaction();
		try
		{
			for(ContentValues value : values)
			{
				db.insert("stop_table", null, value);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		
		return values.length;
	}
	
	private Uri insertStop(Uri uri, ContentValues values)
	{
		// Missing columns get placeholder text so the insert always carries all six stop columns
		// and the returned URI always has both tags.
		if(!values.containsKey("stop_route_tag"))
		{
			values.put("stop_route_tag", "Unknown Route Tag");
		}
		if(!values.containsKey("stop_tag"))
		{
			values.put("stop_tag", "Unknown Stop Tag");
		}		
		if(!values.containsKey("stop_title"))
		{
			values.put("stop_title", "Unknown Title");
		}	
		if(!values.containsKey("stop_latitude"))
		{
			values.put("stop_latitude", "Unknown Latitude");
		}		
		if(!values.containsKey("stop_longitude"))
		{
			values.put("stop_longitude", "Unknown Longitude");
		}		
		if(!values.containsKey("stop_id"))
		{
			values.put("stop_id", "Unknown Stop Id");
		}	
		
		SQLiteDatabase db = _dbManager.getDatabase();
		// The insert's row id is ignored, so the URI below is returned even if the insert failed.
		db.insert("stop_table", null, values);
		
		String stopTag = values.getAsString("stop_tag");
		String stopRouteTag = values.getAsString("stop_route_tag");
		//now return the stop
		Uri stopUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri, stopTag +
									"/routes/" + stopRouteTag);
		return stopUri;
	}
	
	private Uri insertDirection(Uri uri, ContentValues values)
	{	
		if(!values.containsKey("direction_route_tag"))
		{
			values.put("direction_route_tag", "Unknown");
		}
		
		if(!values.containsKey("direction_name"))
		{
			values.put("direction_name", "Unknown");
		}
		
		if(!values.containsKey("direction_tag"))
		{
			values.put("direction_tag", "Unknown");
		}
		
		if(!values.containsKey("direction_title"))
		{
			values.put("direction_title", "Unknown");
		}
		
		// The "Unknown" default is not 'true', so a direction inserted without this column is left
		// out of the direction list query for its route.
		if(!values.containsKey("direction_ui_column"))
		{
			values.put("direction_ui_column", "Unknown");
		}
		
		String routeTag = values.getAsString("direction_route_tag");
		String tag = values.getAsString("direction_tag");
		
		SQLiteDatabase db = _dbManager.getDatabase();
		db.insert("direction_table", null, values);
		
		// Builds "<direction>/routes/<route>" under the direction content URI, mirroring the stop
		// URI form.
		return Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri, tag +
				"/routes/" + routeTag);
	}
	

	/**
	 * Stores the caller's values as they are and returns the request URI unchanged, without row id
	 * or defaults.
	 */
	private Uri insertDirectionStopRow(Uri uri, ContentValues values) {
		SQLiteDatabase db = _dbManager.getDatabase();
		db.insert("direction_stop_table", null, values);
		return uri;
	}
	/**
	 * Adds "Unknown" tags directly to the caller's ContentValues, since insert passes them without
	 * copying. The returned URI is discarded by insert.
	 */
	private Uri insertDirectionStop(Uri uri, ContentValues values) 
	{
		if(!values.containsKey("direction_tag"))
		{
			values.put("direction_tag", "Unknown");
		}
		
		if(!values.containsKey("stop_tag"))
		{
			values.put("stop_tag", "Unknown");
		}
			
		String dirTag = values.getAsString("direction_tag");
		
		SQLiteDatabase db = _dbManager.getDatabase();
		db.insert("direction_stop_table", null, values);
		
		return Uri.withAppendedPath(RouteProviderMetaData.DirectionStopMappingMetaData.contentUri, dirTag);
	}

	private Uri insertFavoriteStop(Uri uri, ContentValues values) 
	{		
		// The three identifying tags are required and throw IllegalStateException rather than
		// taking placeholders.
		if(!values.containsKey("route_tag"))
		{
			throw new IllegalStateException("Missing route while inserting favorite");
		}
		
		if(!values.containsKey("stop_tag"))
		{
			throw new IllegalStateException("Missing stop tag while inserting favorite");
		}
		
		if(!values.containsKey("direction_tag"))
		{
			throw new IllegalStateException("Missing direction while inserting favorite");
		}
		
		if(!values.containsKey("favorite_order"))
		{
			// The favorite queries sort by favorite_order descending, so a default of 0 places the
			// stop after favorites with positive orders.
			values.put("favorite_order", 0);
		}
		
		SQLiteDatabase db = _dbManager.getDatabase();
		long rowId = db.insert("favorite_stop_table", null, values);
		Uri favoriteStopUri = Uri.withAppendedPath(RouteProviderMetaData.FavoriteStopMetaData.contentUri, String.valueOf(rowId));
		return favoriteStopUri;
	}
	
	/**
	 * Adds a favorite only if its stop tag exists in stop_table and its direction tag exists in
	 * direction_table. The checks match tags only, not the route.
	 */
	private Uri insertValidatedFavoriteStop(ContentValues values) 
	{
		String routeTag = values.getAsString("route_tag");
		String stopTag = values.getAsString("stop_tag");
		String directionTag = values.getAsString("direction_tag");
		// getAsInteger returns null when the key is absent; appended below, that becomes the SQL
		// literal null.
		Integer order = values.getAsInteger("favorite_order");
		
		SQLiteDatabase db = _dbManager.getDatabase();
		StringBuilder sqlStr = new StringBuilder(256);
		
		//only inserts when the stop and the direction exist
		sqlStr.append("INSERT INTO ")
			  .append("favorite_stop_table")
			  .append("(")
			  .append("route_tag").append(", ")
			  .append("stop_tag").append(", ")
			  .append("direction_tag").append(", ")
			  .append("favorite_order").append(")")
			  .append("SELECT ")
			  .append("?").append(", ")
			  .append("?").append(", ")
			  .append("?").append(", ")
			  .append(order)
			  .append(" WHERE EXISTS (SELECT 1 FROM ")
			  .append("stop_table")
			  .append(" WHERE ")
			  .append("stop_tag").append("=")
			  .append("?")
			  .append(")")
			  .append(" AND EXISTS (SELECT 1 FROM ")
			  .append("direction_table")
			  .append(" WHERE ")
			  .append("direction_tag").append("=")
			  .append("?").append(")");
		
		SQLiteStatement statement = db.compileStatement(sqlStr.toString());
		// Five bindings match the five placeholders in order: route, stop and direction for the
		// values, then stop and direction again for the two EXISTS checks. String.valueOf turns a
		// missing tag into the text "null".
		statement.bindAllArgsAsStrings(new String[] {
				String.valueOf(routeTag),
				String.valueOf(stopTag),
				String.valueOf(directionTag),
				String.valueOf(stopTag),
				String.valueOf(directionTag) });
		// When either EXISTS check fails, the SELECT yields no row and executeInsert returns -1.
		long rowId = statement.executeInsert();
		Uri favoriteStopUri;
		if(rowId != -1)
		{
			favoriteStopUri = Uri.withAppendedPath(RouteProviderMetaData.FavoriteStopMetaData.contentUri, String.valueOf(rowId));
		}
		else
		{
			//nothing was inserted
			favoriteStopUri = null;
		}
		
		return favoriteStopUri;
	}

	/**
	 * Stores the caller's values as they are; insert discards the returned URI.
	 */
	private Uri insertFavoriteRouteDirection(Uri uri, ContentValues values) 
	{
		SQLiteDatabase db = _dbManager.getDatabase();
		db.insert("favorite_route_direction_table", null, values);
		
		return uri;
	}

	private long insertAdControl(ContentValues values)
	{
		long id;
		SQLiteDatabase db = _dbManager.getDatabase();
		db.beginTransaction();
		try
		{
			// Replace-on-conflict means an ad control that clashes with a unique key overwrites
			// the stored row. The id is the new row id, or -1 on error. The transaction joins an
			// outer batch transaction when one is open.
			id = db.insertWithOnConflict("ad_controls", 
					null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
			
		}
		finally
		{
			db.endTransaction();
		}
		
		return id;	
	}
	
	private void requestRouteData(Uri uri)
	{
		Intent intent;
		// Picks the service method from the same URI code that query used. Method 1 requests the
		// full route list; method 0 requests one route, whose tag comes from the path position
		// that URI uses.
		int code = _uriMatcher.match(uri);
		int method;
		boolean shouldFetch = true;
		String routeTag = "";
		switch(code)
		{
			case CODE_ROUTE_TABLE:
				method = 1;
				break;
			case CODE_ROUTE_TABLE_ITEM_URI:
				method = 0;
				routeTag = uri.getPathSegments().get(1);
				break;
			case CODE_GTFS_STOP_TABLE_URI:
				method = 0;
				routeTag = uri.getPathSegments().get(2);
				break;
			case CODE_GTFS_STOP_TABLE_ITEM_URI:
				method = 0;
				routeTag = uri.getPathSegments().get(3);
				break;
			case CODE_DIRECTION_TABLE_URI_DIR_ROUTE:
				method = 0;
				routeTag = uri.getPathSegments().get(2);
				break;
			case CODE_DIRECTION_STOP_TABLE_URI:
				// This segment is read but not used; this case never starts a download.
				uri.getPathSegments().get(1);
				method = 0;
				shouldFetch = false;
				break;
			case CODE_DIRECTION_STOP_TABLE_URI_ITEM:
				method = 0;
				routeTag = uri.getPathSegments().get(4);
				break;
			case CODE_FAVORITE_ROUTE_TABLE_DIR_URI:
				method = -1;
				shouldFetch = false;
				break;
			default:
				// Any other code throws IllegalArgumentException, so query reaches this method
				// only for codes it leaves fetchable.
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		if(shouldFetch)
		{
			// Agency comes from resources. For the route list, route stays the empty string.
			String agency = getContext().getString(R.string.agency);
			
			intent = new Intent();
			intent.setClass(getContext(), RouteDataIntentService.class);
			Bundle extras = new Bundle();
			extras.putInt("method", method);
			extras.putString("agency", agency);
			extras.putString("route", routeTag);
			intent.putExtras(extras);
			// The service receives method, agency and route as extras and runs apart from the
			// query that triggered it.
			getContext().startService(intent);
		}
	}
	
}
