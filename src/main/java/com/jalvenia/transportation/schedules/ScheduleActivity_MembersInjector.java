/*
 * Assigns the given BillingManager to the activity's package-private billingManager field, the
 * only member injected here.
 */
package com.jalvenia.transportation.schedules;

import com.jalvenia.transportation.billing.BillingManager;

public final class ScheduleActivity_MembersInjector {
  public static void injectBillingManager(ScheduleActivity instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
