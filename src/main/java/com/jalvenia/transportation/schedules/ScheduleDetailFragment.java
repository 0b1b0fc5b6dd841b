/*
 * Shows a single RouteSchedule. newInstance packs it into the fragment arguments as a Parcelable,
 * and createViewModel reads it back to build the view model bound to the detail layout. Because
 * the schedule lives in the arguments, it is still there when the fragment is recreated.
 */
package com.jalvenia.transportation.schedules;

import android.os.Bundle;

import com.jalvenia.transportation.databinding.FragmentScheduleDetailBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.RouteSchedule;
import com.jalvenia.transportation.sfmuni.R;

public class ScheduleDetailFragment extends BaseFragment<ScheduleDetailFragmentViewModel, FragmentScheduleDetailBinding> {
  private RouteSchedule routeSchedule;

  public static ScheduleDetailFragment newInstance(RouteSchedule routeSchedule) {
    final ScheduleDetailFragment fragment = new ScheduleDetailFragment();
    final Bundle args = new Bundle();
    args.putParcelable("ROUTE_SCHEDULE_BUNDLE_ARG_KEY", routeSchedule);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public ScheduleDetailFragmentViewModel createViewModel() {
    // The arguments must hold the schedule under this key, as newInstance sets it.
    routeSchedule = getArguments().getParcelable("ROUTE_SCHEDULE_BUNDLE_ARG_KEY");
    return new ScheduleDetailFragmentViewModel(routeSchedule);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_schedule_detail;
  }
}
