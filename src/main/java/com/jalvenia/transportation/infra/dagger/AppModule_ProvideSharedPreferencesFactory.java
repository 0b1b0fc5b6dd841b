/*
 * Supplies SharedPreferences. Both get and the static proxy call
 * AppModule.provideSharedPreferences, which opens the application's private "prefs" file. A null
 * result throws NullPointerException. The billing and wrapper factories take a provider of this
 * type to obtain their preferences.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSharedPreferencesFactory implements Provider<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideSharedPreferences(module);
  }

  public static SharedPreferences proxyProvideSharedPreferences(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences());
  }

  public static AppModule_ProvideSharedPreferencesFactory create(AppModule module) {
    return new AppModule_ProvideSharedPreferencesFactory(module);
  }
}
