/*
 * ButterKnife binding for NearbyMapFragmentTab: the constructor finds the three views by id in the
 * inflated layout and assigns them to the fragment, and unbind clears them again.
 */
package com.jalvenia.transportation.nearby;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.sfmuni.R;

public class NearbyMapFragmentTab_ViewBinding implements Unbinder {
  private NearbyMapFragmentTab target;

  @UiThread
  public NearbyMapFragmentTab_ViewBinding(NearbyMapFragmentTab target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type; the quoted
    // field name appears in that message.
    target.mGetPredictionsBt = Utils.findRequiredViewAsType(source, R.id.bt_get_predictions, "field 'mGetPredictionsBt'", ImageButton.class);
    target.mPredictionsContainer = Utils.findRequiredViewAsType(source, R.id.predictions_container, "field 'mPredictionsContainer'", FrameLayout.class);
    target.mParentContainer = Utils.findRequiredViewAsType(source, R.id.parent_container, "field 'mParentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyMapFragmentTab target = this.target;
    // A second unbind throws because target is cleared on the first call; onDestroyView calls it
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mGetPredictionsBt = null;
    target.mPredictionsContainer = null;
    target.mParentContainer = null;
  }
}
