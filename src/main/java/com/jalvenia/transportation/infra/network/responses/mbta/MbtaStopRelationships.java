/*
 * Links an MBTA stop to its parent station by id and type.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

public class MbtaStopRelationships {
    public MbtaRelationships.Data parent_station;
}
