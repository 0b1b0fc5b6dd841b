/*
 * Wraps the stale-data analytics events under the StaleData category. logRefreshChoice sends
 * StaleDataRefreshAccept for true and StaleDataRefreshDismiss for false.
 */
package com.jalvenia.transportation.analytics;

public class StaleDataTracking {
  public static void logRefreshChoice(boolean selectedRefresh) {
    Analytics.logEvent("StaleData", selectedRefresh ? "StaleDataRefreshAccept" : "StaleDataRefreshDismiss");
  }

  public static void logDialogShown() {
    Analytics.logEvent("StaleData", "StaleDataDialogShown");
  }

  public static void logStaleDataFound(String reason) {
    Analytics.logEventWithParam("StaleData", "StaleDataFound", reason);
  }
}
