package com.jalvenia.transportation.events;

/**
 * Carries no data; receivers react to the event type alone.
 */
public class Events$Favorite$OnFavoriteUpdated {}
