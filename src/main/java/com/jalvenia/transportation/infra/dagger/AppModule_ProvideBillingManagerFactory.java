/*
 * Supplies BillingManager. Each get first asks preferencesProvider for SharedPreferences, then
 * passes them to AppModule.createBillingManager, which builds a new manager per request. A null
 * manager throws NullPointerException. Which preferences object is used is decided by whoever
 * supplies preferencesProvider through create or the constructor.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBillingManagerFactory implements Provider<BillingManager> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public AppModule_ProvideBillingManagerFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BillingManager get() {
    return proxyProvideBillingManager(module, preferencesProvider.get());
  }

  public static BillingManager proxyProvideBillingManager(AppModule instance, SharedPreferences prefs) {
    return Preconditions.checkNotNullFromProvides(instance.createBillingManager(prefs));
  }

  public static AppModule_ProvideBillingManagerFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new AppModule_ProvideBillingManagerFactory(module, preferencesProvider);
  }
}
