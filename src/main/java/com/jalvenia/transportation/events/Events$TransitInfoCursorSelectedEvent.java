package com.jalvenia.transportation.events;

/**
 * Package-private, so only classes in this package can extend it.
 */
class Events$TransitInfoCursorSelectedEvent {

  public final int position;

  public Events$TransitInfoCursorSelectedEvent (int position) {
    this.position = position;
  }

}
