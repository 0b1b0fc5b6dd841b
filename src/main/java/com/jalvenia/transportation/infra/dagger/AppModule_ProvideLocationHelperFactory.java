/*
 * Supplies LocationHelper. Both get and the static proxy call AppModule.createLocationHelper, so
 * each request makes a new helper bound to the application. A null result throws
 * NullPointerException. create wraps an existing module into a factory.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.util.LocationHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocationHelperFactory implements Provider<LocationHelper> {
  private final AppModule module;

  public AppModule_ProvideLocationHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocationHelper get() {
    return proxyProvideLocationHelper(module);
  }

  public static LocationHelper proxyProvideLocationHelper(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createLocationHelper());
  }

  public static AppModule_ProvideLocationHelperFactory create(AppModule module) {
    return new AppModule_ProvideLocationHelperFactory(module);
  }
}
