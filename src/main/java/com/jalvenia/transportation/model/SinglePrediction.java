/*
 * Holds one arrival prediction as strings: the epoch time, seconds and minutes values, and a
 * depart flag, all defaulting to empty strings.
 */
package com.jalvenia.transportation.model;

public class SinglePrediction {
    private String mEpoch = "";
    private String mSeconds = "";
    private String mMinutes = "";
    private String mIsDepart = "";

    public String getEpoch() {
        return mEpoch;
    }

    public String getIsDepart() {
        return mIsDepart;
    }

    public String getMinutes() {
        return mMinutes;
    }

    public String getSeconds() {
        return mSeconds;
    }

    public void setEpoch(String epoch) {
        this.mEpoch = epoch;
    }

    /**
     * Writes the same field as setEpoch, so whichever runs last wins. The value must be a numeric
     * string, because RoutePrediction parses it as a long when sorting.
     */
    public void setArrivalTimeMillis(String arrivalTimeMillis) {
        this.mEpoch = arrivalTimeMillis;
    }

    public void setIsDepart(String isDepart) {
        this.mIsDepart = isDepart;
    }

    public void setMinutes(String minutes) {
        this.mMinutes = minutes;
    }

    public void setSeconds(String seconds) {
        this.mSeconds = seconds;
    }

    @Override
    public String toString() {
        String epoch = "[epoch : " + mEpoch + "]";
        String seconds = "[seconds : " + mSeconds + "]";
        String minutes = "[minutes : " + mMinutes + "]";
        String isDepart = "[isDepart : " + mIsDepart + "]";

        return epoch + seconds + minutes + isDepart;
    }
}
