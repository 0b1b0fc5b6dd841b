/*
 * Gson maps one AC Transit bus arrival prediction from its short JSON keys into this class.
 * Equality and hashing use only stop name, stop id, route id, route name and prediction time. Two
 * entries that differ only in timestamp, scheduled time, direction or delay flag are therefore the
 * same element in the Set that the transformer takes.
 */
package com.jalvenia.transportation.infra.network.responses.actransit;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ActransitPrediction {

    @SerializedName("tmstmp") public Date timestamp;
    @SerializedName("stpid") public String stopId;
    @SerializedName("stpnm") public String stopName;
    @SerializedName("rt") public String routeId;
    @SerializedName("rtdir") public String directionTitle;
    @SerializedName("schdtm") public Date scheduledTime;
    @SerializedName("prdtm") public Date predictionTime;
    @SerializedName("rtdd") public String routeName;
    @SerializedName("dly") public boolean delayed;

    /**
     * The four string fields must be non-null, because they are dereferenced directly. Only
     * predictionTime gets a null check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActransitPrediction that = (ActransitPrediction) o;

        if (!stopName.equals(that.stopName)) return false;
        if (!stopId.equals(that.stopId)) return false;
        if (!routeId.equals(that.routeId)) return false;
        if (!routeName.equals(that.routeName)) return false;

        if (predictionTime != null) {
            return predictionTime.equals(that.predictionTime);
        } else {
            return that.predictionTime == null;
        }
    }

    /**
     * Combines the same five fields that equals compares, so equal objects give equal hashes. A
     * null predictionTime adds 0.
     */
    @Override
    public int hashCode() {
        int result = stopName.hashCode();
        result = 31 * result + stopId.hashCode();
        result = 31 * result + routeId.hashCode();
        result = 31 * result + routeName.hashCode();
        result = 31 * result + (predictionTime != null ? predictionTime.hashCode() : 0);
        return result;
    }
}
