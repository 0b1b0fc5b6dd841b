/*
 * Supplies MuniApiService through AppModule.createMuniApiService. Each get builds a new Gson with
 * the UTC date adapter and a new Retrofit client, and a null result throws NullPointerException.
 * Both create and the constructor wrap an existing AppModule.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.infra.network.MuniApiService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMuniApiServiceFactory implements Provider<MuniApiService> {
  private final AppModule module;

  public AppModule_ProvideMuniApiServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MuniApiService get() {
    return proxyProvideMuniApiService(module);
  }

  public static MuniApiService proxyProvideMuniApiService(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createMuniApiService());
  }

  public static AppModule_ProvideMuniApiServiceFactory create(AppModule module) {
    return new AppModule_ProvideMuniApiServiceFactory(module);
  }
}
