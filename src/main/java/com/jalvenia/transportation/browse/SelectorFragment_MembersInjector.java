package com.jalvenia.transportation.browse;

import org.greenrobot.eventbus.EventBus;

public final class SelectorFragment_MembersInjector {
  /**
   * Sets the EventBus field of a SelectorFragment directly, so that field must stay non-private.
   */
  public static void injectEventBus(SelectorFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
