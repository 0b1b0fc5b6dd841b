/*
 * Static setters, each assigning one dependency directly into a non-private field of
 * RouteListFragment. The calls are independent, so their order does not matter, and nothing checks
 * for null. Three field names differ from their parameter types: analytics receives
 * FirebaseAnalytics, preferences receives SharedPreferences and showcase receives
 * RouteListShowcase.
 */
package com.jalvenia.transportation.browse;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;

public final class RouteListFragment_MembersInjector {

  public static void injectMbtaApiService(RouteListFragment instance, MbtaApiService mbtaApiService) {
    instance.mbtaApiService = mbtaApiService;
  }

  public static void injectMuniApiService(RouteListFragment instance, MuniApiService muniApiService) {
    instance.muniApiService = muniApiService;
  }

  public static void injectActransitApiService(RouteListFragment instance, ActransitApiService actransitApiService) {
    instance.actransitApiService = actransitApiService;
  }

  public static void injectEventBus(RouteListFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectFirebaseAnalytics(RouteListFragment instance, FirebaseAnalytics firebaseAnalytics) {
    instance.analytics = firebaseAnalytics;
  }

  public static void injectSharedPreferences(RouteListFragment instance, SharedPreferences sharedPreferences) {
    instance.preferences = sharedPreferences;
  }

  public static void injectLocationHelper(RouteListFragment instance, LocationHelper locationHelper) {
    instance.locationHelper = locationHelper;
  }

  public static void injectRouteListShowcase(RouteListFragment instance, RouteListShowcase routeListShowcase) {
    instance.showcase = routeListShowcase;
  }
}
