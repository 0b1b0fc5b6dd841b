package com.jalvenia.transportation.events;

import com.jalvenia.transportation.model.Direction;

/**
 * Fired when the user selects a direction.
 */
public class Events$DirectionSelectedEvent extends Events$TransitInfoCursorSelectedEvent {

  public final Direction direction;

  /**
   * Carries the chosen direction; the base class stores the row position.
   */
  public Events$DirectionSelectedEvent (Direction direction, int position) {
    super(position);
    this.direction = direction;
  }
}
