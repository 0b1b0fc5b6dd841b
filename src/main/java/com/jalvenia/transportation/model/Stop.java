/*
 * Describes one transit stop with its tag, title, coordinates, stop id, route, order and a
 * favourite flag. It can be filled in three ways: by Gson from JSON using the annotated keys, by
 * fromCursor from a database row, or from a Parcel through CREATOR. writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Stop implements Parcelable {
    @SerializedName("tag")
    private String tag = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("lat")
    private String latitude = "";
    @SerializedName("lon")
    private String longitude = "";
    @SerializedName("stop_id")
    private String stopId = "";
    /**
     * route has no initial value and no setter here, so it stays null unless Gson or a parcel
     * supplies it.
     */
    @SerializedName("route")
    private String route;
    /**
     * order and favorite carry no annotation, so Gson uses the field names themselves as JSON
     * keys.
     */
    private int order = 0;
    /**
     * favorite is stored as an int and has no getter here; it is carried only through the cursor
     * and the parcel.
     */
    private int favorite = 0;

    /**
     * Reads the current row without moving the cursor. Column names differ from the JSON keys, for
     * example stop_latitude against lat, and route is not read.
     */
    public static Stop fromCursor(Cursor cursor) {
        Stop stop = new Stop();
        stop.setTitle(cursor.getString(cursor.getColumnIndex("stop_title")));
        stop.setTag(cursor.getString(cursor.getColumnIndex("stop_tag")));
        stop.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
        stop.setLatitude(cursor.getString(cursor.getColumnIndex("stop_latitude")));
        stop.setLongitude(cursor.getString(cursor.getColumnIndex("stop_longitude")));
        stop.setStopId(cursor.getString(cursor.getColumnIndex("stop_id")));
        stop.setOrder(cursor.getInt(cursor.getColumnIndex("stop_order")));

        return stop;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRoute() {
        return route;
    }

    public String getStopId() {
        return stopId;
    }

    public int getOrder() {
        return order;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        String tag = "[ tag : " + this.tag + " ] ";
        String title = "[ title : " + this.title + " ]";
        String latitude = "[ latitude : " + this.latitude + " ]";
        String longitude = "[ longitutde : " + this.longitude + " ]";
        String stopId = "[ stopId : " + this.stopId + " ]";
        String route = "[ route: " + this.route + " ]";

        return tag + title + latitude + longitude + stopId + route;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings, then two ints: tag, title, latitude, longitude, stopId, route, order,
     * favorite. The Parcel constructor must read in this same order, since swapping two strings
     * would silently exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
        dest.writeString(this.title);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.stopId);
        dest.writeString(this.route);
        dest.writeInt(this.order);
        dest.writeInt(this.favorite);
    }

    public Stop() {
    }

    protected Stop(Parcel in) {
        this.tag = in.readString();
        this.title = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.stopId = in.readString();
        this.route = in.readString();
        this.order = in.readInt();
        this.favorite = in.readInt();
    }

    public static final Parcelable.Creator<Stop> CREATOR = new Parcelable.Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel source) {
            return new Stop(source);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };
}
