package com.jalvenia.transportation.events;

/**
 * This event fires after the app finishes recovering from a stale data error.
 */
public class StaleDataRecoveryFinishedEvent {}
