package com.jalvenia.transportation.infra.network.responses.mbta;

import java.util.List;

/**
 * Raw data transfer object for MBTA API responses: the main data plus the included
 * route, stop and trip entries.
 */
public class MbtaResponse<T> {
    /**
     * data holds the main payload of type T; included holds the side entries.
     */
    public T data;
    public List<MbtaIncludeInfo> included;
}
