/*
 * Holds one ad-display setting, filled either by Gson from the JSON keys named in the annotations
 * or from a database cursor through fromCursor. The cursor columns use the same names as the JSON
 * keys, so both sources map onto the same fields. toString dumps every field for logging.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class AdControl {
    @SerializedName("target_ad_name")
    public String targetAdName;

    @SerializedName("display_probability")
    public float displayProbability;

    @SerializedName("fixed_start_delay")
    public long fixedStartDelay;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("delay_type")
    public String delayType;
    @SerializedName("min_start_delay")
    public long minStartDelay;
    @SerializedName("max_start_delay")
    public long maxStartDelay;

    /**
     * Returns null when the cursor is null or has no rows. Otherwise it moves to the first row and
     * reads only that row, so any further rows are ignored.
     */
    public static AdControl fromCursor(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }

        AdControl adControl = new AdControl();
        adControl.targetAdName = cursor.getString(cursor.getColumnIndex("target_ad_name"));
        adControl.delayType = cursor.getString(cursor.getColumnIndex("delay_type"));
        adControl.displayProbability = cursor.getFloat(cursor.getColumnIndex("display_probability"));
        adControl.fixedStartDelay = cursor.getLong(cursor.getColumnIndex("fixed_start_delay"));
        // The column holds an integer flag: 0 gives false, and any other value, such as 1 or -1,
        // gives true.
        adControl.enabled = (cursor.getInt(cursor.getColumnIndex("enabled")) != 0);

        adControl.minStartDelay = cursor.getLong(cursor.getColumnIndex("min_start_delay"));
        adControl.maxStartDelay = cursor.getLong(cursor.getColumnIndex("max_start_delay"));

        return adControl;
    }

    @Override
    public String toString() {
        return "AdControl{" +
                "mTargetAdName='" + targetAdName + '\'' +
                ", mDisplayProbability=" + displayProbability +
                ", mFixedStartDelay=" + fixedStartDelay +
                ", mEnabled=" + enabled +
                ", mDelayType='" + delayType + '\'' +
                ", mMinStartDelay=" + minStartDelay +
                ", mMaxStartDelay=" + maxStartDelay +
                '}';
    }
}
