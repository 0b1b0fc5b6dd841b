/*
 * Describes one direction of a route: its tag, title, name, a UI flag string and the ordered stop
 * tags it passes. fromCursor fills the four text fields from a cursor row, while the stop tags are
 * set separately through setStopTags. toString joins everything for logging.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Direction {
    /**
     * Fields start as empty strings and an empty list, so they are null only if a setter stores
     * null or a NULL cursor column supplies it.
     */
    private String mTag = "";
    private String mTitle = "";
    private String mName = "";
    private String mUseForUi = "";
    private List<String> mStopTags = new ArrayList<>();

    /**
     * Returns null only for a closed cursor. An open one is read at its current row without being
     * moved, and mStopTags stays an empty list.
     */
    public static Direction fromCursor(Cursor cursor) {
        if (cursor.isClosed()) {
            return null;
        }

        Direction direction = new Direction();
        direction.setTitle(cursor.getString(cursor.getColumnIndex("direction_title")));
        direction.setTag(cursor.getString(cursor.getColumnIndex("direction_tag")));
        direction.setName(cursor.getString(cursor.getColumnIndex("direction_name")));
        direction.setUseForUi(cursor.getString(cursor.getColumnIndex("direction_ui_column")));

        return direction;
    }

    public String getName() {
        return mName;
    }

    public List<String> getStopTags() {
        return mStopTags;
    }

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUseForUi() {
        return mUseForUi;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show through
     * getStopTags.
     */
    public void setStopTags(List<String> stopTags) {
        this.mStopTags = stopTags;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setUseForUi(String useForUi) {
        this.mUseForUi = useForUi;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("[ tag : " + mTag + " ]");
        builder.append("[ title : " + mTitle + " ]");
        builder.append("[ name : " + mName + " ]");
        builder.append("[ UseForUI : " + mUseForUi + " ]");
        builder.append(" [ Stop Tags : {");

        for (String tag : mStopTags) {
            builder.append(tag).append(", ");
        }

        builder.append("}");

        return builder.toString();
    }
}
