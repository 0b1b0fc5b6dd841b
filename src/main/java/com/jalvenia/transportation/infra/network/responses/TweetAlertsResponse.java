/*
 * Immutable holder for a status and a tweet list that Gson fills from the JSON key twitter_alerts.
 */
package com.jalvenia.transportation.infra.network.responses;

import com.google.gson.annotations.SerializedName;
import com.jalvenia.transportation.model.Tweet;

import java.util.List;

public class TweetAlertsResponse {

    public final String status;
    /**
     * Gson reads this list from the twitter_alerts key, so renaming the field leaves the JSON
     * mapping unchanged.
     */
    @SerializedName("twitter_alerts") public final List<Tweet> tweets;

    public TweetAlertsResponse(String status, List<Tweet> tweets) {
        this.status = status;
        this.tweets = tweets;
    }

}
