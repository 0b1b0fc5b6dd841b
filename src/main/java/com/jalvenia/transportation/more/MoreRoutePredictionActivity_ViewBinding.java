/*
 * Fills the activity's toolbar field from the view with id toolbar inside the given source view,
 * and clears it again on unbind. Unbinding works once only: a second call throws because the
 * target reference is already null.
 */
package com.jalvenia.transportation.more;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.sfmuni.R;

/**
 * The held target reference doubles as the "still bound" flag checked by unbind.
 */
public class MoreRoutePredictionActivity_ViewBinding implements Unbinder {
  private MoreRoutePredictionActivity target;

  public MoreRoutePredictionActivity_ViewBinding(MoreRoutePredictionActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MoreRoutePredictionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
