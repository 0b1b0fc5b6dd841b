/*
 * Connects the route-map activity's coordinator layout, ad view and ad progress bar fields to
 * views in the given root, and clears them again on unbind.
 */
package com.jalvenia.transportation.map;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.jalvenia.transportation.sfmuni.R;

public class RouteMapActivity_ViewBinding implements Unbinder {
  private RouteMapActivity target;

  public RouteMapActivity_ViewBinding(RouteMapActivity target, View source) {
    this.target = target;

    // Fails with an exception if the id is missing or the view is not of the expected type.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.adProgressBar = Utils.findRequiredView(source, R.id.adview_progress, "field 'adProgressBar'");
  }

  @Override
  public void unbind() {
    RouteMapActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mAdView = null;
    target.adProgressBar = null;
  }
}
