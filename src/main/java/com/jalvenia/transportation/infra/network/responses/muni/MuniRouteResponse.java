/*
 * Holds the id, agency, names, colors and type of a Muni route, all as strings.
 */
package com.jalvenia.transportation.infra.network.responses.muni;

public class MuniRouteResponse {
    public String route_id;
    public String agency_id;
    public String route_short_name;
    public String route_long_name;
    public String route_text_color;
    public String route_color;
    public String route_type;
}
