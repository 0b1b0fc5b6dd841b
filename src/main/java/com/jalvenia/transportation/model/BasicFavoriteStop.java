/*
 * Carries a saved favourite stop between the database and code. toContentValues turns it into a
 * row keyed by route_tag, direction_tag, stop_tag and favorite_order, and fromCursor reads those
 * same four columns back.
 */
package com.jalvenia.transportation.model;

import android.content.ContentValues;
import android.database.Cursor;

public class BasicFavoriteStop {
    public String routeTag;
    public String directionTag;
    public String stopTag;
    public int position;

    public BasicFavoriteStop(String routeTag, String directionTag, String stopTag, int position, int favoriteOrder) {
        this.routeTag = routeTag;
        this.directionTag = directionTag;
        this.stopTag = stopTag;
        this.position = position;
        this.favoriteOrder = favoriteOrder;
    }

    public int favoriteOrder;

    /**
     * position is not one of the stored columns, so it is not written here, and fromCursor leaves
     * it at 0.
     */
    public static ContentValues toContentValues(BasicFavoriteStop basicFavoriteStop) {
        ContentValues values = new ContentValues();
        values.put("route_tag", basicFavoriteStop.routeTag);
        values.put("direction_tag", basicFavoriteStop.directionTag);
        values.put("favorite_order", basicFavoriteStop.favoriteOrder);
        values.put("stop_tag", basicFavoriteStop.stopTag);
        return values;
    }

    /**
     * Reads the row the cursor already points at without moving it, so the caller must position
     * the cursor first.
     */
    public static BasicFavoriteStop fromCursor(Cursor cursor) {
        BasicFavoriteStop basicFavoriteStop = new BasicFavoriteStop();
        basicFavoriteStop.routeTag = cursor.getString(cursor.getColumnIndex("route_tag"));
        basicFavoriteStop.stopTag = cursor.getString(cursor.getColumnIndex("stop_tag"));
        basicFavoriteStop.directionTag = cursor.getString(cursor.getColumnIndex("direction_tag"));
        basicFavoriteStop.favoriteOrder = cursor.getInt(cursor.getColumnIndex("favorite_order"));
        return basicFavoriteStop;
    }

    public BasicFavoriteStop() {
    }
}
