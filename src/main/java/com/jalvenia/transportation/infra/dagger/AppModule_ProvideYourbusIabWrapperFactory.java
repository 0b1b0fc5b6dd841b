/*
 * Supplies YourBusIabWrapper by collecting its three dependencies from providers and passing them
 * to AppModule.createYourBusIabWrapper, which builds a new wrapper each time. Java evaluates
 * arguments left to right, so on each get the providers are asked in the order preferences, bus,
 * billing manager. Any work or failure in an earlier provider therefore happens before the later
 * ones run. A null wrapper throws NullPointerException. The static proxy method lets a caller that
 * already holds the three objects skip the providers.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvideYourbusIabWrapperFactory implements Provider<YourBusIabWrapper> {
  private final AppModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public AppModule_ProvideYourbusIabWrapperFactory(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<EventBus> busProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.busProvider = busProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public YourBusIabWrapper get() {
    return proxyProvideYourbusIabWrapper(module, preferencesProvider.get(), busProvider.get(), billingManagerProvider.get());
  }

  public static YourBusIabWrapper proxyProvideYourbusIabWrapper(AppModule instance, SharedPreferences prefs, EventBus bus, BillingManager billingManager) {
    return Preconditions.checkNotNullFromProvides(instance.createYourBusIabWrapper(prefs, bus, billingManager));
  }

  public static AppModule_ProvideYourbusIabWrapperFactory create(AppModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<EventBus> busProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new AppModule_ProvideYourbusIabWrapperFactory(module, preferencesProvider, busProvider, billingManagerProvider);
  }
}
