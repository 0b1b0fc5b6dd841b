package com.jalvenia.transportation.events;

/**
 * This event is triggered when NextBus data turns out to be stale.
 */
public class NextBusStaleDataError {}
