/*
 * Declares no fields or methods, so it holds no data.
 */
package com.jalvenia.transportation.infra.network.responses.mbta;

public class MbtaRelationship {
}
