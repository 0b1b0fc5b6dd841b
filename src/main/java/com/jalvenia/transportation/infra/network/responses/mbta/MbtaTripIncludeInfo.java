/*
 * An MBTA included entry for a trip. It holds the id, route, stop and trip links, and headsign,
 * block, name, direction and wheelchair attributes.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

public class MbtaTripIncludeInfo extends MbtaIncludeInfo {
    public String id;
    
    public MbtaRelationships relationships;
    public MbtaTripAttribute attributes;
    
    public static class MbtaTripAttribute {
        public String headsign;
        public String block_id;
        public String name;
        public int direction_id;
        public int wheelchair_accessible;
    }
}
