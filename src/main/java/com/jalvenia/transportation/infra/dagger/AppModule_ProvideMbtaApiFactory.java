/*
 * Supplies MbtaApiService. Both get and the static proxy call AppModule.createMbtaApiService, so
 * each request builds a new Gson, with the included-type mapping, and a new Retrofit client. A
 * null result throws NullPointerException.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.infra.network.MbtaApiService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMbtaApiFactory implements Provider<MbtaApiService> {
  private final AppModule module;

  public AppModule_ProvideMbtaApiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MbtaApiService get() {
    return proxyProvideMbtaApi(module);
  }

  public static MbtaApiService proxyProvideMbtaApi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createMbtaApiService());
  }

  public static AppModule_ProvideMbtaApiFactory create(AppModule module) {
    return new AppModule_ProvideMbtaApiFactory(module);
  }
}
