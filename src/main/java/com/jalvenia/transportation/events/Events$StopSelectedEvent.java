package com.jalvenia.transportation.events;

import com.jalvenia.transportation.model.Stop;

public class Events$StopSelectedEvent extends Events$TransitInfoCursorSelectedEvent {

  public final Stop stop;

  /**
   * Carries the chosen stop; the base class stores the row position.
   */
  public Events$StopSelectedEvent(Stop stop, int position) {
    super(position);
    this.stop = stop;
  }
}
