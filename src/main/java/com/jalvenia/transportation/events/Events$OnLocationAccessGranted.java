package com.jalvenia.transportation.events;

/**
 * Event triggered when the access to the Android Location service is granted.
 */
public class Events$OnLocationAccessGranted {}
