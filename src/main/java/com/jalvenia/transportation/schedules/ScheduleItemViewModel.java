/*
 * Holds the formatted time text for one schedule cell. The text is set once at construction and
 * exposed as an observable field for the row layout.
 */
package com.jalvenia.transportation.schedules;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;

public class ScheduleItemViewModel extends BaseObservable implements DatabindingRecyclerItem.Variable {
  public final ObservableField<String> time = new ObservableField<>();

  public ScheduleItemViewModel(String time) {
    this.time.set(time);
  }
}
