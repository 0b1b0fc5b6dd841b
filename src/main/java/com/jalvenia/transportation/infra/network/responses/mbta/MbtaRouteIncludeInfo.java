/*
 * An MBTA included entry for a route, with its id and attributes. The attributes give color,
 * names, sort order, type and per-direction destinations and names in two parallel lists.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

import java.util.List;

public class MbtaRouteIncludeInfo extends MbtaIncludeInfo {
    public String id;
    
    public MbtaRouteAttribute attributes;
    
    public static class MbtaRouteAttribute {
        public String color;
        public String description;
        public List<String> direction_destinations;
        public List<String> direction_names;
        public String long_name;
        public String short_name;
        public int sort_order;
        public String text_color;
        public int type;
    }
}
