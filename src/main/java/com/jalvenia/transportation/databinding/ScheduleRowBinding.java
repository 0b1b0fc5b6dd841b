/*
 * Keeps a schedule row's label view as scheduleText alongside a ScheduleItemViewModel field, on
 * top of ViewDataBinding. The constructor passes the binding component, root view and local field
 * count to the base class.
 */
package com.jalvenia.transportation.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvenia.transportation.schedules.ScheduleItemViewModel;

public abstract class ScheduleRowBinding extends ViewDataBinding {

  protected ScheduleItemViewModel model;
  public final TextView scheduleText;

  protected ScheduleRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scheduleText = label;
  }
}
