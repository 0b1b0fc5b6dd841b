/*
 * Sets the package-private eventBus field directly, so the activity needs no setter or constructor
 * argument.
 */
package com.jalvenia.transportation;

import org.greenrobot.eventbus.EventBus;

public final class StaleDataTransitionActivity_MembersInjector {
  public static void injectEventBus(StaleDataTransitionActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
