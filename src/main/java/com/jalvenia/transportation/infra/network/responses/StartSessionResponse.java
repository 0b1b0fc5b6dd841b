/*
 * Holds the status and ad control list returned when a session starts.
 */
package com.jalvenia.transportation.infra.network.responses;

import com.jalvenia.transportation.model.AdControl;

import java.util.ArrayList;

public class StartSessionResponse {
    public String status;
    public ArrayList<AdControl> ad_controls;
}
