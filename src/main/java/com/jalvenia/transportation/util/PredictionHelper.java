/*
 * Turns a list of arrival predictions into one display line. sortPredictions orders a copy of the
 * list by its integer seconds value, and buildPredictionText joins the sorted entries with commas.
 */
package com.jalvenia.transportation.util;

import com.jalvenia.transportation.model.SinglePrediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helper methods for prediction processing.
 */
public class PredictionHelper {

  /**
   * Builds the string that lists the given predictions,
   * sorted by arrival time.
   *
   * @return the prediction string, or a notice when there are no predictions
   */
  public static String buildPredictionText(List<SinglePrediction> predictions) {
    // A null or empty list falls through to the fixed notice.
    if (predictions != null) {
      int count = predictions.size();
      if (count != 0) {
        StringBuilder sb = new StringBuilder("");
        int index = 0;

        predictions = sortPredictions(predictions);

        for (SinglePrediction pred : predictions) {
          if (index != 0) {
            sb.append(", ");
          }

          // Entries under 60 seconds show their seconds value, and longer ones show getMinutes()
          // instead. For example, seconds "45" and "130" (with minutes "2") give "45s, 2m".
          // Non-numeric seconds throw NumberFormatException.
          int seconds = Integer.parseInt(pred.getSeconds());
          if (seconds < 60) {
            sb.append(pred.getSeconds());
            sb.append("s");
          } else {
            sb.append(pred.getMinutes());
            sb.append("m");
          }

          index += 1;
        }

        return sb.toString();
      }
    }

    return "No predictions at this time.";
  }

  /**
   * Sorts a new ArrayList, so the caller's list is not reordered. The order is ascending by parsed
   * seconds. Collections.sort is stable, so equal times keep their input order.
   */
  public static List<SinglePrediction> sortPredictions(List<SinglePrediction> predictions) {
    List<SinglePrediction> list = new ArrayList<>();

    list.addAll(predictions);

    Collections.sort(list, new Comparator<SinglePrediction>() {
      @Override
      public int compare(SinglePrediction lhs, SinglePrediction rhs) {
        if (Integer.parseInt(lhs.getSeconds()) > Integer.parseInt(rhs.getSeconds())) {
          return 1;
        } else if (Integer.parseInt(lhs.getSeconds()) < Integer.parseInt(rhs.getSeconds())) {
          return -1;
        }

        return 0;
      }

    });

    return list;
  }
}
