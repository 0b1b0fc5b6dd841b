/*
 * Event object that holds one purchase token, fixed at construction.
 */
package com.jalvenia.transportation.billing.events;

public class PurchaseEvent {
  private final String token;
  public PurchaseEvent(String token) {
    this.token = token;
  }
}
