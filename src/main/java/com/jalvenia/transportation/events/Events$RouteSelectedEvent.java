package com.jalvenia.transportation.events;

import com.jalvenia.transportation.model.Route;

public class Events$RouteSelectedEvent extends Events$TransitInfoCursorSelectedEvent {

  public final Route route;

  /**
   * Carries the chosen route; the base class stores the row position.
   */
  public Events$RouteSelectedEvent(Route route, int position) {
    super(position);
    this.route = route;
  }
}
