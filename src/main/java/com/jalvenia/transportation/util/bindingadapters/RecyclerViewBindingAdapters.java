/*
 * Attaches a layout manager and adapter to a RecyclerView and turns off its own nested scrolling,
 * so it scrolls together with the view that contains it.
 */
package com.jalvenia.transportation.util.bindingadapters;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewBindingAdapters {

  public static void setupRecyclerView(RecyclerView view, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
    view.setLayoutManager(layoutManager);
    view.setNestedScrollingEnabled(false);
    view.setAdapter(adapter);
  }
}
