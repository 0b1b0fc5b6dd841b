/*
 * Holds the observable header strings and a capped tweet list for a browse panel. setTweets
 * replaces the stored tweets, sets the headline from the first tweet, swaps the adapter's items
 * and then notifies observers. The adapter is created once with no items and the tweet row layout.
 * getAdapter always returns that same instance, so a view bound to it picks up new items without
 * being rebound.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.model.Tweet;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragmentViewModel extends BaseObservable {
  public final ObservableField<String> title = new ObservableField<>();
  public final ObservableField<String> subtitle = new ObservableField<>();
  public final ObservableField<String> stopTitle = new ObservableField<>();
  public final ObservableField<String> headline = new ObservableField<>();

  /**
   * Owned here: setTweets copies entries in rather than keeping the caller's list.
   */
  private List<Tweet> tweets = new ArrayList<>();
  private DataBindingRecyclerAdapter adapter = new DataBindingRecyclerAdapter(
      new ArrayList<DatabindingRecyclerItem>(),
      new DataBindingRecyclerAdapter.ViewInfo(new int[] {0}, new int[]{R.layout.simple_tweet_alert_item}));

  public interface BrowsePanelListeners {
    void onStopClicked();
    void onRouteClicked();
    void onDirectionClicked();
  }


  private List<DatabindingRecyclerItem> buildTweetItems() {
    List<DatabindingRecyclerItem> items = new ArrayList<>();
    for (Tweet tweet : tweets) {
      // View type 0 matches the single layout registered for the adapter.
      DatabindingRecyclerItem item = new DatabindingRecyclerItem(0);
      item.setVariable(19, new SimpleTweetAlertViewModel(tweet));
      items.add(item);
    }
    return items;
  }

  /**
   * Returns null until a non-empty list has been passed to setTweets.
   */
  public String getFirstTweetProfileImageUrl() {
    if (!tweets.isEmpty()) {
      return tweets.get(0).profileImageUrl;
    }
    return null;
  }

  public DataBindingRecyclerAdapter getAdapter() {
    return adapter;
  }

  public RecyclerView.LayoutManager createLayoutManager(Context context) {
    return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
  }

  public void setTweets(List<Tweet> tweets) {
    Log.d("tweets", "we got " +  tweets.size() + " tweets");
    // An empty list is ignored, so the previous tweets, headline and items stay as they were.
    if (tweets.isEmpty()) return;

    // keep at most the first 20 tweets
    this.tweets.clear();
    // Example: 35 tweets keep indices 0 to 19, while 5 tweets are all kept.
    this.tweets.addAll(tweets.subList(0, Math.min(20, tweets.size())));
    // The headline is the username, a space, "@" and the screen name, e.g. username "A" with
    // screen name "b" gives "A @b".
    headline.set(this.tweets.get(0).username + " @" + this.tweets.get(0).screenName);
    adapter.setItems(buildTweetItems());
    notifyPropertyChanged(3);
  }
}
