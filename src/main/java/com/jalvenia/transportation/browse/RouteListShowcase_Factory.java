/*
 * A javax.inject Provider that builds RouteListShowcase objects. get() pulls SharedPreferences
 * from the wrapped provider and constructs a new showcase through newInstance. create wraps a
 * provider into a factory, and newInstance constructs directly from a given preferences object.
 */
package com.jalvenia.transportation.browse;

import android.content.SharedPreferences;

import javax.inject.Provider;

public final class RouteListShowcase_Factory implements Provider {
  private final Provider<SharedPreferences> preferencesProvider;

  public RouteListShowcase_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RouteListShowcase get() {
    // Nothing is cached, so each call asks the provider again and returns a new instance.
    return newInstance(preferencesProvider.get());
  }

  public static RouteListShowcase_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new RouteListShowcase_Factory(preferencesProvider);
  }

  public static RouteListShowcase newInstance(SharedPreferences preferences) {
    return new RouteListShowcase(preferences);
  }
}
