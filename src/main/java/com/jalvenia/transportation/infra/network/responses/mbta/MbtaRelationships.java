/*
 * Holds the route, stop and trip links of an MBTA entry, each wrapping an id and a type.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

public class MbtaRelationships {
    public Data route;
    public Data stop;
    public Data trip;

    public static class Data {
        public DataDetail data;

        public static class DataDetail {
            public String id;
            public String type;
        }
    }
}
