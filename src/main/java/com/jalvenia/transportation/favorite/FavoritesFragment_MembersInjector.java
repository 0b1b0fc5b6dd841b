/*
 * Static setters that put each dependency onto a FavoritesFragment by writing its field directly,
 * one method per dependency. Each method only assigns the value. None of them checks for null or
 * depends on another, so they can run in any order, and a null argument simply leaves that field
 * null.
 */
package com.jalvenia.transportation.favorite;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;

import org.greenrobot.eventbus.EventBus;

public final class FavoritesFragment_MembersInjector {
  public static void injectActransitApiService(FavoritesFragment instance,
      ActransitApiService actransitApiService) {
    instance.actransitApiService = actransitApiService;
  }

  /**
   * The value goes into the field named billingManager2, so code that reads a differently named
   * billing field on the fragment will not see it.
   */
  public static void injectBillingManager(FavoritesFragment instance,
      BillingManager billingManager2) {
    instance.billingManager2 = billingManager2;
  }

  public static void injectEventBus(FavoritesFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectFirebaseAnalytics(FavoritesFragment instance,
      FirebaseAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectSharedPreferences(FavoritesFragment instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectMbtaApiService(FavoritesFragment instance,
      MbtaApiService mbtaApiService) {
    instance.mbtaApiService = mbtaApiService;
  }

  public static void injectMuniApiService(FavoritesFragment instance,
      MuniApiService muniApiService) {
    instance.muniApiService = muniApiService;
  }
}
