/*
 * Holds one short social post as parsed by Gson, mapping the JSON keys in the annotations onto
 * public fields. createdAt is a Date, so the Gson instance used must be able to parse the incoming
 * timestamp format.
 */
package com.jalvenia.transportation.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Tweet {
    @SerializedName("created_at")
    public Date createdAt;

    @SerializedName("text")
    public String text;

    @SerializedName("username")
    public String username;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("profile_image_url")
    public String profileImageUrl;

    @SerializedName("lang")
    public String language;

    @Override
    public String toString() {
        return "Tweet{" +
                "mCreatedAt=" + createdAt +
                ", mText='" + text + '\'' +
                ", mUsername='" + username + '\'' +
                ", mScreeName='" + screenName + '\'' +
                ", mProfileImageUrl='" + profileImageUrl + '\'' +
                ", mLanguage='" + language + '\'' +
                '}';
    }
}
