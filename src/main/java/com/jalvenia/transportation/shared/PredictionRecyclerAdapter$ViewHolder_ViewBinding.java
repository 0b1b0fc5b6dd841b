/*
 * Binds the views of one prediction card to the fields of a PredictionRecyclerAdapter.ViewHolder
 * and clears them again. The constructor looks up each view by id under the given root and stores
 * it on the holder. unbind nulls every one of those fields and the stored holder, so it can run
 * only once per binding.
 */
package com.jalvenia.transportation.shared;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.sfmuni.R;

public class PredictionRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PredictionRecyclerAdapter.ViewHolder target;

  public PredictionRecyclerAdapter$ViewHolder_ViewBinding(PredictionRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or, for the typed lookups, if the
    // view is not of the requested class; the quoted text names the field in that error.
    target.mRouteTv = Utils.findRequiredViewAsType(source, R.id.route, "field 'mRouteTv'", TextView.class);
    target.mStopTv = Utils.findRequiredViewAsType(source, R.id.stop, "field 'mStopTv'", TextView.class);
    target.mDirectionTv = Utils.findRequiredViewAsType(source, R.id.direction, "field 'mDirectionTv'", TextView.class);
    target.mPredictionTv = Utils.findRequiredViewAsType(source, R.id.prediction, "field 'mPredictionTv'", TextView.class);
    target.mPredictionSecondary = Utils.findRequiredViewAsType(source, R.id.predictionSecondary, "field 'mPredictionSecondary'", TextView.class);
    target.mNoPredictionLabel = Utils.findRequiredViewAsType(source, R.id.noPredictionLabel, "field 'mNoPredictionLabel'", TextView.class);
    target.mArrivesTv = Utils.findRequiredViewAsType(source, R.id.arrives_in_tv, "field 'mArrivesTv'", TextView.class);
    target.mBanner = Utils.findRequiredView(source, R.id.v_banner, "field 'mBanner'");
    target.mMoreBt = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'mMoreBt'", ImageButton.class);
    target.mContainer = Utils.findRequiredView(source, R.id.rl_container, "field 'mContainer'");
  }

  @Override
  public void unbind() {
    PredictionRecyclerAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws here, because the line below cleared it
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRouteTv = null;
    target.mStopTv = null;
    target.mDirectionTv = null;
    target.mPredictionTv = null;
    target.mPredictionSecondary = null;
    target.mNoPredictionLabel = null;
    target.mArrivesTv = null;
    target.mBanner = null;
    target.mMoreBt = null;
    target.mContainer = null;
  }
}
