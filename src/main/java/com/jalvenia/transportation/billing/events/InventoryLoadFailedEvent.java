/*
 * Immutable event holding one message string, set once in the constructor and only read back.
 */
package com.jalvenia.transportation.billing.events;

public class InventoryLoadFailedEvent {
  private final String message;

  public InventoryLoadFailedEvent(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
