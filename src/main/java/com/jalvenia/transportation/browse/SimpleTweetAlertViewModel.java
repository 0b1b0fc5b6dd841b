/*
 * View model for one alert row, set as a row variable on a DataBindingRecyclerAdapter binding.
 * Each getter derives its value from the held tweet on every call.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.util.Linkify;

import androidx.databinding.BaseObservable;

import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.model.Tweet;

/**
 * One alert row: when the tweet was posted, relative to now, and its text with tappable links.
 */
public class SimpleTweetAlertViewModel extends BaseObservable implements DatabindingRecyclerItem.Variable {
    private final Tweet tweet;

    public SimpleTweetAlertViewModel(Tweet tweet) {
        this.tweet = tweet;
    }

    public CharSequence getRelativeTime(Context context) {
        // Both times are epoch milliseconds, and the result is rounded to whole minutes, so a
        // tweet 90 seconds old reads as about a minute ago.
        return DateUtils.getRelativeTimeSpanString(tweet.createdAt.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }

    public Spannable getLinkedText(Context context) {
        // Builds a new span on each call. Only web addresses become links, so any other text stays
        // plain.
        Spannable text = new SpannableString(tweet.text);
        Linkify.addLinks(text, Linkify.WEB_URLS);
        return text;
    }
}
