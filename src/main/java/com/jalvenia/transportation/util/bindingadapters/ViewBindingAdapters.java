/*
 * Changes a view's visibility with a fade. Becoming VISIBLE fades in from alpha 0. Leaving VISIBLE
 * fades out and applies the new visibility when the animation ends or is cancelled. A change
 * between two non-visible states, such as INVISIBLE to GONE, does nothing.
 */
package com.jalvenia.transportation.util.bindingadapters;

import android.animation.Animator;
import android.view.View;

public class ViewBindingAdapters {
  public static void setVisibility(final View view, int oldVisibility, final int newVisibility) {
    if (oldVisibility == newVisibility) {
      return;
    }

    // Cancelling stops a running fade, so the old fade and the new one do not compete. A cancelled
    // fade-out still applies its target visibility through onAnimationCancel.
    view.animate().cancel();

    if (newVisibility == View.VISIBLE) {
      view.setAlpha(0);
      view.setVisibility(View.VISIBLE);
      // The view's ViewPropertyAnimator keeps its listener between animations, so the fade-out
      // listener is cleared here. Otherwise it would hide the view again when this fade-in ends.
      view.animate().alpha(1).setListener(null).start();
    } else if (oldVisibility == View.VISIBLE) {
      view.setAlpha(1);
      view.animate().alpha(0).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          view.setVisibility(newVisibility);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
          view.setVisibility(newVisibility);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      }).start();
    }
  }
}
