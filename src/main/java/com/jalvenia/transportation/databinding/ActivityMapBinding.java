/*
 * Declares the map activity's views (an ad view, its progress view, a coordinator layout and a map
 * frame) and the PredictionWrapper variable bound to them; ActivityMapBindingImpl fills these
 * fields and binds the variable.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.AdView;
import com.jalvenia.transportation.model.PredictionWrapper;

public abstract class ActivityMapBinding extends ViewDataBinding {
  public final AdView adView;

  public final View adviewProgress;

  public final CoordinatorLayout coordinatorLayout;

  public final FrameLayout mapView;

  /**
   * Set through the subclass's setter, which passes it on to the included prediction card binding.
   */
  protected PredictionWrapper mPredictionWrapper;

  protected ActivityMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adView, View adviewProgress, CoordinatorLayout coordinatorLayout,
      FrameLayout mapView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.adviewProgress = adviewProgress;
    this.coordinatorLayout = coordinatorLayout;
    this.mapView = mapView;
  }
}
