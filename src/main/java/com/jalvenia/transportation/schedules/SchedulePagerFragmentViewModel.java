/*
 * An observable view model with no state, created by SchedulePagerFragment.createViewModel.
 */
package com.jalvenia.transportation.schedules;

import androidx.databinding.BaseObservable;

public class SchedulePagerFragmentViewModel extends BaseObservable {
  public SchedulePagerFragmentViewModel() {
  }
}
