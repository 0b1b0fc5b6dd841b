/*
 * Connects a FavoritesFragment's view fields to views inside an inflated layout, then detaches
 * them later. The constructor looks up each view by resource ID under the source view and assigns
 * it to the fragment. unbind reverses this once, nulling every field so the fragment no longer
 * holds references into a view hierarchy that is gone.
 */
package com.jalvenia.transportation.favorite;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvenia.transportation.sfmuni.R;

public class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent under source or the view is not of the requested
    // class; the quoted string names the field in that error message.
    target.mFavoriteStopsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_favorite_stops, "field 'mFavoriteStopsRecyclerView'", RecyclerView.class);
    target.mRefreshBtn = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mRefreshBtn'", FloatingActionButton.class);
    target.mErrorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'mErrorTitle'", TextView.class);
    target.mErrorDetail = Utils.findRequiredViewAsType(source, R.id.error_detail, "field 'mErrorDetail'", TextView.class);
    target.mResyncButton = Utils.findRequiredViewAsType(source, R.id.bt_resync_data, "field 'mResyncButton'", Button.class);
    target.mRetryButton = Utils.findRequiredViewAsType(source, R.id.retry_bt, "field 'mRetryButton'", Button.class);
    // adviewProgress is looked up without a type check, so any View satisfies it.
    target.adviewProgress = Utils.findRequiredView(source, R.id.fav_adview_progress, "field 'adviewProgress'");
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // A second unbind finds target already null and throws, so this must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavoriteStopsRecyclerView = null;
    target.mRefreshBtn = null;
    target.mErrorTitle = null;
    target.mErrorDetail = null;
    target.mResyncButton = null;
    target.mRetryButton = null;
    target.adviewProgress = null;
  }
}
