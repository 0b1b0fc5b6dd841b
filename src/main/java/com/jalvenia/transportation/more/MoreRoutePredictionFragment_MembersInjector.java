/*
 * Each method assigns one dependency straight into the matching package-private field of the
 * fragment, with no checks, so a null passed in is stored as null. These fields must all be filled
 * before the fragment's onViewCreated reads billingManager and before onCreateLoader builds the
 * loader from eventBus and the three API services.
 */
package com.jalvenia.transportation.more;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;

import org.greenrobot.eventbus.EventBus;

public final class MoreRoutePredictionFragment_MembersInjector {
  public static void injectActransitApiService(
      MoreRoutePredictionFragment instance, ActransitApiService actransitApiService) {
    instance.actransitApiService = actransitApiService;
  }

  public static void injectBillingManager(
      MoreRoutePredictionFragment instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }

  public static void injectEventBus(MoreRoutePredictionFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectMbtaApiService(
      MoreRoutePredictionFragment instance, MbtaApiService mbtaApiService) {
    instance.mbtaApiService = mbtaApiService;
  }

  public static void injectMuniApiService(
      MoreRoutePredictionFragment instance, MuniApiService muniApiService) {
    instance.muniApiService = muniApiService;
  }
}
