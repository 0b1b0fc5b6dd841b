/*
 * Sends named events to Firebase Analytics, using the FirebaseAnalytics instance for the
 * application.
 */
package com.jalvenia.transportation.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleApplication;

public class Analytics {

  public static void logEvent(String eventCategory, String eventName) {
    FirebaseAnalytics fa = FirebaseAnalytics.getInstance(BusScheduleApplication.getInstance());
    fa.logEvent(eventName, null);
  }

  public static void logEventWithParam(String eventCategory, String eventName,
      String data) {
    FirebaseAnalytics fa = FirebaseAnalytics.getInstance(BusScheduleApplication.getInstance());
    Bundle params = new Bundle();
    // The category becomes the parameter key. For example, logStaleDataFound("x") sends
    // StaleDataFound with the parameter StaleData=x.
    params.putString(eventCategory, data);
    fa.logEvent(eventName, params);
  }
}
