/*
 * Shows one day's schedules as swipeable pages, one per RouteSchedule. Each page is titled with
 * its direction and filled by a ScheduleDetailFragment. The list travels in the arguments as a
 * parcelable ArrayList, is read in onCreate and is handed to the pager adapter in setupViews.
 */
package com.jalvenia.transportation.schedules;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvenia.transportation.databinding.FragmentSchedulePagerBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.RouteSchedule;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.List;

public class SchedulePagerFragment extends BaseFragment<SchedulePagerFragmentViewModel, FragmentSchedulePagerBinding> {
  private List<RouteSchedule> routeSchedules;

  public static SchedulePagerFragment newInstance(ArrayList<RouteSchedule> routeSchedules) {
    final SchedulePagerFragment fragment = new SchedulePagerFragment();
    final Bundle args = new Bundle();
    args.putParcelableArrayList("ROUTE_SCHEDULES_BUNDLE_ARG_KEY", routeSchedules);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * FragmentPagerAdapter keeps the pages it creates in the given fragment manager, so getItem runs
   * only for a position whose fragment does not exist yet.
   */
  public static class SchedulePagerAdapter extends FragmentPagerAdapter {
    private List<RouteSchedule> schedules;

    public SchedulePagerAdapter(FragmentManager fm, List<RouteSchedule> schedules) {
      super(fm);
      this.schedules = schedules;
    }

    @Override public int getCount() {
      return schedules.size();
    }

    @Override public CharSequence getPageTitle(int position) {
      return schedules.get(position).direction;
    }

    @Override public Fragment getItem(int position) {
      return ScheduleDetailFragment.newInstance(schedules.get(position));
    }
  }

  @Override public SchedulePagerFragmentViewModel createViewModel() {
    return new SchedulePagerFragmentViewModel();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    routeSchedules = getArguments().getParcelableArrayList("ROUTE_SCHEDULES_BUNDLE_ARG_KEY");
  }

  @Override public void setupViews() {
    binding.tabLayout.setupWithViewPager(binding.viewPager);
    // The child fragment manager keeps the detail pages nested in this fragment.
    // setupWithViewPager above lets the tab layout take the page titles once the adapter is set.
    binding.viewPager.setAdapter(new SchedulePagerAdapter(getChildFragmentManager(), routeSchedules));
    // Applies pending binding changes now instead of on the next frame.
    binding.executePendingBindings();
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_schedule_pager;
  }
}
