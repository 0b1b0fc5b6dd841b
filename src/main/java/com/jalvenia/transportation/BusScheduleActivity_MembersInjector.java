package com.jalvenia.transportation;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;

import org.greenrobot.eventbus.EventBus;

// Code-generated "MembersInjector" that injects members into the given annotated fields.
public final class BusScheduleActivity_MembersInjector {
  public static void injectEventBus(BusScheduleActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSharedPreferences(BusScheduleActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectYourBusIabWrapper(BusScheduleActivity instance, YourBusIabWrapper iabWrapper) {
    instance.iabWrapper = iabWrapper;
  }

  /**
   * Each call sets exactly one field and overwrites any earlier value.
   */
  public static void injectBillingManager(BusScheduleActivity instance,
      BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
