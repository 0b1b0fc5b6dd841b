/*
 * An MBTA included entry for a stop. It holds the id, the address, name and coordinates
 * attributes, and a link to a parent station.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

public class MbtaStopIncludeInfo extends MbtaIncludeInfo {
    public String id;
    
    public MbtaStopAttribute attributes;
    public MbtaStopRelationships relationships;
    
    public static class MbtaStopAttribute {
        public String address;
        public String description;
        public double latitude;
        public int location_type;
        public double longitude;
        public String name;
    }
}
