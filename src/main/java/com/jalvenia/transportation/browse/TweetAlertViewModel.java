package com.jalvenia.transportation.browse;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

import androidx.databinding.BaseObservable;

import com.jalvenia.transportation.model.Tweet;

/**
 * One tweet row: the tweet text with tappable links, the author line and the author's name.
 */
public class TweetAlertViewModel extends BaseObservable {
    private final Tweet tweet;

    public TweetAlertViewModel(Tweet tweet) {
        this.tweet = tweet;
    }

    public Spannable getText() {
        Spannable text = new SpannableString(tweet.text);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }

    public Spannable getDisplayLine() {
        return new SpannableString(tweet.username + " @" + tweet.screenName);
    }

    public String getUsername() {
        return tweet.username;
    }
}
