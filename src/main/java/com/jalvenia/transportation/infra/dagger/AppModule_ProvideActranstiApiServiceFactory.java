/*
 * Supplies ActransitApiService. Both get and the static proxy method call
 * AppModule.createActransitApiService, so each request builds a new Gson and Retrofit client. A
 * null result throws NullPointerException. create is the static way to obtain the factory.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.infra.network.ActransitApiService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideActranstiApiServiceFactory implements Provider<ActransitApiService> {
  private final AppModule module;

  public AppModule_ProvideActranstiApiServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActransitApiService get() {
    return proxyProvideActransitApiService(module);
  }

  public static ActransitApiService proxyProvideActransitApiService(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createActransitApiService());
  }

  public static AppModule_ProvideActranstiApiServiceFactory create(AppModule module) {
    return new AppModule_ProvideActranstiApiServiceFactory(module);
  }
}
