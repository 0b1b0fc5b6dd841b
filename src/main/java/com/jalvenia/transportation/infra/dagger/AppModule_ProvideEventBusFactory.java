/*
 * Supplies the EventBus. Both get and the static proxy call AppModule.createEventBus, which
 * returns the library's default bus, so every request yields the same shared bus. A null result
 * throws NullPointerException.
 */
package com.jalvenia.transportation.infra.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AppModule_ProvideEventBusFactory implements Provider<EventBus> {
  private final AppModule module;

  public AppModule_ProvideEventBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return proxyProvideEventBus(module);
  }

  public static EventBus proxyProvideEventBus(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createEventBus());
  }

  public static AppModule_ProvideEventBusFactory create(AppModule module) {
    return new AppModule_ProvideEventBusFactory(module);
  }
}
