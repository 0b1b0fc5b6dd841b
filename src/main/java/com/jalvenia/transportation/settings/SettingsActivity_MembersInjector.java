package com.jalvenia.transportation.settings;

import com.jalvenia.transportation.billing.YourBusIabWrapper;

public final class SettingsActivity_MembersInjector {
  /**
   * Assigns the field directly, so yourBusIabWrapper must stay non-private and in this package.
   */
  public static void injectYourBusIabWrapper(SettingsActivity instance,
      YourBusIabWrapper yourBusIabWrapper) {
    instance.yourBusIabWrapper = yourBusIabWrapper;
  }
}
