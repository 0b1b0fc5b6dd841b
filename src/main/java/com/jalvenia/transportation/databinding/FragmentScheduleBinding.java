/*
 * Abstract base for the schedule screen binding. It holds public references to its tab layout,
 * frame layout and toolbar, plus protected view model and event handler fields. A concrete
 * subclass fills those fields through its setters and does the actual binding.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.jalvenia.transportation.schedules.ScheduleFragmentEventHandlers;
import com.jalvenia.transportation.schedules.ScheduleFragmentViewModel;

public abstract class FragmentScheduleBinding extends androidx.databinding.ViewDataBinding {
  protected ScheduleFragmentViewModel mViewModel;

  protected ScheduleFragmentEventHandlers mEventHandlers;

  public final TabLayout tabLayout;

  public final FrameLayout frameLayout;

  public final Toolbar toolbar;

  /**
   * localFieldCount is passed straight to the superclass and sets how many observable slots the
   * subclass may register.
   */
  protected FragmentScheduleBinding(Object bindingComponent, View root, int localFieldCount,
      TabLayout tabLayout, FrameLayout frameLayout, Toolbar toolbar) {
    super(bindingComponent, root, localFieldCount);
    this.tabLayout = tabLayout;
    this.frameLayout = frameLayout;
    this.toolbar = toolbar;
  }

  /**
   * Subclasses store the handlers and decide when they reach the views.
   */
  public abstract void setEventHandlers(ScheduleFragmentEventHandlers eventHandlers);
}
