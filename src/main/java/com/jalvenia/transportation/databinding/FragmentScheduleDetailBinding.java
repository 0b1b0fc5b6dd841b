/*
 * Abstract base for the schedule detail binding that holds only the view model, with no public
 * view references.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;

import com.jalvenia.transportation.schedules.ScheduleDetailFragmentViewModel;

public abstract class FragmentScheduleDetailBinding extends androidx.databinding.ViewDataBinding {
  protected ScheduleDetailFragmentViewModel mViewModel;

  protected FragmentScheduleDetailBinding(Object bindingComponent, View root, int localFieldCount
      ) {
    super(bindingComponent, root, localFieldCount);
  }
}
