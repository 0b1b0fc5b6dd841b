/*
 * Binds two views of RouteListFragment by id in the constructor, and unbind later clears both
 * fields and the stored target.
 */
package com.jalvenia.transportation.browse;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.sfmuni.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class RouteListFragment_ViewBinding implements Unbinder {
  private RouteListFragment target;

  public RouteListFragment_ViewBinding(RouteListFragment target, View source) {
    this.target = target;

    // Fails immediately if the id is absent from source, naming the field in the message.
    target.mPredictionProgress = Utils.findRequiredViewAsType(source, R.id.prediction_progress, "field 'mPredictionProgress'", CircularProgressBar.class);
    target.adviewProgress = Utils.findRequiredView(source, R.id.adview_progress, "field 'adviewProgress'");
  }

  @Override
  public void unbind() {
    RouteListFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPredictionProgress = null;
    target.adviewProgress = null;
  }
}
