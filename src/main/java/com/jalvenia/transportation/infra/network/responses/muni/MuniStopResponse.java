/*
 * Holds a Muni stop's code, id, name, coordinates and sequence.
 */
package com.jalvenia.transportation.infra.network.responses.muni;

public class MuniStopResponse {
    public String stop_code;
    public String stop_id;
    public String stop_name;
    public double stop_lat;
    public double stop_lon;
    public int stop_sequence;
}
