/*
 * Assigns the package-private preferences field that the dialog's button handlers use to store the
 * user's rating answer.
 */
package com.jalvenia.transportation.apprating;

import android.content.SharedPreferences;

public final class RateAppDialogFragment_MembersInjector {
  public static void injectSharedPreferences(
      RateAppDialogFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
