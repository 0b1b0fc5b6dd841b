/*
 * Holds the arrival and departure times, direction and stop sequence of an MBTA prediction.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

import java.util.Date;

public class MbtaPredictionAttribute {
    public Date arrival_time;
    public Date departure_time;
    public String direction_id;
    public int stop_sequence;
}
