/*
 * Wraps the latest RoutePrediction for one route so data-binding layouts can show it. The text
 * getters split the sorted predictions into the first arrival and the rest, each formatted by
 * PredictionHelper.buildPredictionText. setPrediction calls notifyChange so every bound getter is
 * read again, while statusText is its own observable and updates separately.
 */
package com.jalvenia.transportation.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.DrawableUtils;
import com.jalvenia.transportation.util.PredictionHelper;

public class PredictionWrapper extends BaseObservable {

    public final String displayTitle;
    public final String routeTag;

    public ObservableField<String> statusText = new ObservableField<>();

    public RoutePrediction prediction;

    public PredictionWrapper(String routeTag, String displayTitle, String statusText) {
        this.routeTag = routeTag;
        this.displayTitle = AgencyUtil.identity(displayTitle);
        this.statusText.set(statusText);;
    }

    /**
     * Formats only the earliest prediction. Returns an empty string when there is no prediction or
     * its list is empty.
     */
    public String getFirstPredictionText(){
        if (prediction == null || prediction.getPredictions().isEmpty()) {
            return "";
        }

        return PredictionHelper.buildPredictionText(prediction.getPredictions().subList(0 ,1));
    }

    public Drawable getBackgroundDrawable(Context context){
        return DrawableUtils.createCircleDrawable(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * With three predictions, this formats items 1 and 2 and prefixes ", " so the result can
     * follow getFirstPredictionText directly. With one prediction or none, it returns an empty
     * string.
     */
    public String getRemainingPredictionsText(){
        if (prediction == null || prediction.getPredictions().isEmpty()){
            return "";
        }

        if (prediction.getPredictions().size() <= 1){
            return "";
        }

        return ", " + PredictionHelper.buildPredictionText(prediction.getPredictions().subList(1, prediction.getPredictions().size()));
    }

    /**
     * True only when the earliest prediction's depart flag is exactly the string "true".
     */
    public boolean isFirstDeparting(){
        if (prediction == null || prediction.getPredictions().isEmpty()){
            return false;
        }

        return "true".equals(prediction.getPredictions().get(0).getIsDepart());
    }

    public void setPrediction(RoutePrediction prediction) {
        this.prediction = prediction;
        notifyChange();
    }
}
