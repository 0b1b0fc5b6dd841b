/*
 * A CoordinatorLayout behaviour that hides the floating action button while content scrolls
 * forward and shows it again when content scrolls back. It reacts only to nested scrolls that are
 * purely vertical.
 */
package com.jalvenia.transportation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABScrollBehavior extends FloatingActionButton.Behavior {

  /**
   * This Context and AttributeSet constructor lets the behaviour be named in layout XML.
   */
  public FABScrollBehavior(Context context, AttributeSet attrs) {
    super();
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target,
                   int nestedScrollAxes) {
    // An exact match means a scroll that reports both axes is ignored.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

    int visibility = View.VISIBLE;

    // Positive dyConsumed, with the content moving toward its end, hides the button. Negative
    // dyConsumed shows it, and zero leaves it as it is.
    if (dyConsumed > 0) {
      if (child.getVisibility() == visibility) {
        FloatingActionButton.OnVisibilityChangedListener onVisibilityChangedListener = new FloatingActionButton.OnVisibilityChangedListener() {
          @Override
          public void onHidden(FloatingActionButton fab) {
            super.onHidden(fab);
            // FloatingActionButton.hide leaves the button GONE, and CoordinatorLayout does not
            // pass nested scrolls to GONE children. INVISIBLE keeps the button receiving them, so
            // the show branch can still run.
            fab.setVisibility(View.INVISIBLE);
          }
        };
        child.hide(onVisibilityChangedListener);
      }
    } else if (dyConsumed < 0) {
      if (child.getVisibility() != visibility) {
        child.show();
      }
    }
  }

  @Override
  public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target) {
  }
}
