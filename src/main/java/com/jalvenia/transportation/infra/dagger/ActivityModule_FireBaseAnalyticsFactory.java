/*
 * Adapts ActivityModule to a Provider. Both get and the static provideFirebaseAnalytics call
 * createFirebaseAnalytics on each request and throw NullPointerException if it returns null.
 * DaggerActivityComponent calls the static method directly.
 */
package com.jalvenia.transportation.infra.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_FireBaseAnalyticsFactory implements Provider<FirebaseAnalytics> {
  private final ActivityModule module;

  public ActivityModule_FireBaseAnalyticsFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideFirebaseAnalytics(module);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createFirebaseAnalytics());
  }
}
