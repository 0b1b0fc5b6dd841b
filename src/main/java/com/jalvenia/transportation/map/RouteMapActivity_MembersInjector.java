/*
 * Supplies the route-map activity's network services, event bus and billing manager by writing
 * each one into the matching package-visible field. Each method sets one field and nothing else,
 * so the order of calls does not matter, and a null argument is stored as is.
 */
package com.jalvenia.transportation.map;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;

import org.greenrobot.eventbus.EventBus;

public final class RouteMapActivity_MembersInjector {


  /**
   * Writes the field directly, so the activity needs no setter.
   */
  public static void injectActransitApiService(RouteMapActivity instance, ActransitApiService actransitApiService) {
    instance.actransitApiService = actransitApiService;
  }


  public static void injectEventBus(RouteMapActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }


  public static void injectBillingManager(RouteMapActivity instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }


  public static void injectMbtaApiService(RouteMapActivity instance, MbtaApiService mbtaApiService) {
    instance.mbtaApiService = mbtaApiService;
  }


  public static void injectMuniApiService(RouteMapActivity instance, MuniApiService muniApiService) {
    instance.muniApiService = muniApiService;
  }
}
