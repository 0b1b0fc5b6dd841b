/*
 * Base type for MBTA included entries, each tagged by its type string.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

public class MbtaIncludeInfo {
    public String type;
}
