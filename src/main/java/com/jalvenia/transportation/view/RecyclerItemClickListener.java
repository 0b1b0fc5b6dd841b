/*
 * Turns single taps on RecyclerView rows into item-click callbacks. Each touch event that lands
 * over a child is fed to a GestureDetector, and the detector's result is true only on a single
 * tap-up.
 */
package com.jalvenia.transportation.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }

  private OnItemClickListener onItemClickListener;

  GestureDetector gestureDetector;

  public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
    onItemClickListener = listener;
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        return true;
      }
    });
  }

  @Override
  public void onTouchEvent(RecyclerView rv, MotionEvent event) {
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  @Override
  public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
    // Events that fall outside every child, or that arrive with no listener set, never reach the
    // detector.
    View childView = view.findChildViewUnder(event.getX(), event.getY());
    if (childView != null && onItemClickListener != null) {
      if (gestureDetector.onTouchEvent(event)) {
        // The adapter position can be RecyclerView.NO_POSITION (-1) when the tapped child is no
        // longer bound to an adapter item.
        onItemClickListener.onItemClick(childView, view.getChildAdapterPosition(childView));
      }
    }

    // Returning false means the RecyclerView is never taken over, so scrolling and the child
    // views' own touch handling carry on as normal.
    return false;
  }
}
