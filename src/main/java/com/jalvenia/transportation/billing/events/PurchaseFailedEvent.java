/*
 * Event class with no fields, so its type alone is the signal.
 */
package com.jalvenia.transportation.billing.events;

public class PurchaseFailedEvent {}
