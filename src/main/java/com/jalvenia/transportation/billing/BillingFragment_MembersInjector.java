/*
 * Static helpers that set BillingFragment's package-visible @Inject fields for the dependency
 * injector, one field per method.
 */
package com.jalvenia.transportation.billing;

import org.greenrobot.eventbus.EventBus;

public final class BillingFragment_MembersInjector {
  public static void injectEventBus(BillingFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectYourBusIabWrapper(BillingFragment instance,
      YourBusIabWrapper billingWrapper) {
    instance.billingWrapper = billingWrapper;
  }
}
