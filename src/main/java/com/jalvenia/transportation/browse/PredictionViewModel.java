/*
 * Exposes one route's prediction state to bound views. It holds observable line, destination and
 * direction title strings, loading and favorite flags, and a list of RoutePrediction. The derived
 * getters read only the first RoutePrediction and its SinglePrediction list. The status text
 * depends on the first entry's isDepart value, the times text formats the first entry, and the
 * additional text formats the rest. setPredictions turns null into an empty list, so each getter
 * can rely on a non-null outer list but must still guard the inner one.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.DrawableUtils;
import com.jalvenia.transportation.util.PredictionHelper;

import java.util.ArrayList;
import java.util.List;

public class PredictionViewModel extends BaseObservable {
  public final ObservableField<String> line = new ObservableField();
  public final ObservableField<String> destination = new ObservableField();
  public final ObservableField<String> directionTitle = new ObservableField();
  public final ObservableBoolean loading = new ObservableBoolean();
  public final ObservableBoolean favorite = new ObservableBoolean();

  public List<RoutePrediction> predictions = new ArrayList<>();

  /**
   * Defaults to 0 until setIconColor is called.
   */
  private int iconColor;

  public interface PredictionPanelListeners {
    void onFavoriteClicked();
    void onScheduleClicked();
    void onMapClicked();
  }

  /**
   * Checks the same three conditions as hasPredictions before reading the first entry.
   */
  public String getStatusText(Context context) {
    if (predictions.isEmpty()) {
      return context.getString(R.string.no_predictions_at_this_time);
    }

    RoutePrediction prediction = predictions.get(0);
    if (prediction.getPredictions() == null || prediction.getPredictions().isEmpty()) {
      return context.getString(R.string.no_predictions_at_this_time);
    }

    // Only the exact string "true" selects the departs text. Any other value, including null,
    // selects the arrives text, and the constant-first equals cannot throw on null.
    return "true".equals(prediction.getPredictions().get(0).getIsDepart()) ?
           context.getString(R.string.departs_in_text) : context.getString(R.string.arrives_in_text);
  }

  /**
   * Example: inner predictions [a, b, c] give the formatted text of [a] here, while
   * getAdditionalTimesText gives ", " followed by the text for [b, c].
   */
  public String getTimesText() {
    if (predictions.isEmpty()) return "";

    RoutePrediction prediction = predictions.get(0);
    if (prediction.getPredictions() == null || prediction.getPredictions().isEmpty()) return "";
    // subList(0, 1) is a view of the first element, not a copy.
    List<SinglePrediction> first = prediction.getPredictions().subList(0, 1);
    return PredictionHelper.buildPredictionText(first);
  }

  /**
   * Builds a new drawable from the current color on every call.
   */
  public Drawable getIcon() {
    return DrawableUtils.createCircleDrawable(iconColor);
  }

  public String getAdditionalTimesText() {
    if (predictions.isEmpty()) return "";

    RoutePrediction prediction = predictions.get(0);
    // With exactly one prediction there is nothing extra to show, so the result is an empty string
    // rather than a lone comma.
    if (prediction.getPredictions() == null || prediction.getPredictions().size() <= 1) return "";
    List<SinglePrediction> rest = prediction.getPredictions().subList(1,  prediction.getPredictions().size());
    return ", " + PredictionHelper.buildPredictionText(rest);
  }

  public boolean hasPredictions() {
    return !predictions.isEmpty() && predictions.get(0).getPredictions() != null && !predictions.get(0).getPredictions().isEmpty();
  }

  /**
   * Delegates the combination of title and name to AgencyUtil.
   */
  public void updateDirectionTitle(String title, String name) {
    this.directionTitle.set(AgencyUtil.identityIgnoringSecond(title, name));
  }

  public void setIconColor(int iconColor) {
    this.iconColor = iconColor;
    // Notifies one property only, so views bound to other fields are not refreshed.
    notifyPropertyChanged(14);
  }

  /**
   * A non-null list is kept by reference. notifyChange then refreshes every derived getter at
   * once.
   */
  public void setPredictions(List<RoutePrediction> predictions) {
    this.predictions = predictions;
    if (predictions == null) {
      this.predictions = new ArrayList<>();
    }
    notifyChange();
  }

  public void setLine(String line) {
    this.line.set(line);
  }

  public void setDestination(String destination) {
    this.destination.set(destination);
  }
}
