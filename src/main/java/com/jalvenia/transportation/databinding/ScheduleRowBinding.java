package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.schedules.ScheduleItemViewModel;

/**
 * Holds a schedule row's label view and its ScheduleItemViewModel, which is protected so
 * subclasses can hold it.
 */
public abstract class ScheduleRowBinding extends ViewDataBinding {

  protected ScheduleItemViewModel viewModel;
  public final TextView label;

  protected ScheduleRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
  }
}
