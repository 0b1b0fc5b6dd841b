/*
 * Static helper that assigns the injected SharedPreferences to IapUpsellDialogFragment's
 * package-visible field.
 */
package com.jalvenia.transportation.billing;

import android.content.SharedPreferences;

public final class IapUpsellDialogFragment_MembersInjector {
  public static void injectSharedPreferences(IapUpsellDialogFragment instance, SharedPreferences prefs) {
    instance.prefs = prefs;
  }
}
