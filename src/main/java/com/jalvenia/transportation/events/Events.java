package com.jalvenia.transportation.events;

import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

public class Events {

  /**
   * Package-private, so only classes in this package can extend it.
   */
  static class TransitInfoCursorSelectedEvent {

    public final int position;

    public TransitInfoCursorSelectedEvent (int position) {
      this.position = position;
    }

  }

  public static class RouteSelectedEvent extends TransitInfoCursorSelectedEvent {

    public final Route route;

    /**
     * Carries the chosen route; the base class stores the row position.
     */
    public RouteSelectedEvent(Route route, int position) {
      super(position);
      this.route = route;
    }
  }

  /**
   * Fired when the user selects a direction.
   */
  public static class DirectionSelectedEvent extends TransitInfoCursorSelectedEvent {

    public final Direction direction;

    /**
     * Carries the chosen direction; the base class stores the row position.
     */
    public DirectionSelectedEvent (Direction direction, int position) {
      super(position);
      this.direction = direction;
    }
  }

  public static class StopSelectedEvent extends TransitInfoCursorSelectedEvent {

    public final Stop stop;

    /**
     * Carries the chosen stop; the base class stores the row position.
     */
    public StopSelectedEvent(Stop stop, int position) {
      super(position);
      this.stop = stop;
    }
  }

  /**
   * Event triggered when the access to the Android Location service is granted.
   */
  public static class OnLocationAccessGranted {}

  public static class Favorite {

    /**
     * Carries no data; receivers react to the event type alone.
     */
    public static class OnFavoriteUpdated {}
  }
}
