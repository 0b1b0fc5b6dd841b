/*
 * Fills the fragment's four view fields (list, progress bar, refresh button, "updated" text) from
 * the inflated layout by id, checking each view's type. It also clears them on unbind. The
 * fragment gets this unbinder from ButterKnife.bind in onCreateView and calls it in onDestroyView,
 * so the fields are valid only between those two callbacks.
 */
package com.jalvenia.transportation.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvenia.transportation.sfmuni.R;

public class MoreRoutePredictionFragment_ViewBinding implements Unbinder {
  private MoreRoutePredictionFragment target;

  public MoreRoutePredictionFragment_ViewBinding(MoreRoutePredictionFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks that id or the view
    // has another type, so layout changes must keep these four ids.
    target.mPredictionRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_prediction_list, "field 'mPredictionRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
    target.mRefreshButton = Utils.findRequiredViewAsType(source, R.id.fb_refresh, "field 'mRefreshButton'", FloatingActionButton.class);
    target.mLastUpdatedTv = Utils.findRequiredViewAsType(source, R.id.time_updated_tv, "field 'mLastUpdatedTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreRoutePredictionFragment target = this.target;
    // A second unbind throws instead of silently passing, because the first call already nulled
    // the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPredictionRecyclerView = null;
    target.mProgressBar = null;
    target.mRefreshButton = null;
    target.mLastUpdatedTv = null;
  }
}
