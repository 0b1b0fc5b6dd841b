/*
 * Shows the schedule of one route and agency. setupViews shows a progress dialog and starts loader
 * 20 through ScheduleLoaderCallbacks. The loaded list then goes to the view model, whose binding
 * groups it into day tabs. Selecting a tab swaps in a SchedulePagerFragment for that day's
 * schedules in the child fragment manager. setupViews depends on the callbacks, the dialog and the
 * route id that onCreate prepares.
 */
package com.jalvenia.transportation.schedules;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.jalvenia.transportation.databinding.FragmentScheduleBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.RouteSchedule;
import com.jalvenia.transportation.sfmuni.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFragment extends BaseFragment<ScheduleFragmentViewModel, FragmentScheduleBinding>
  implements
    ScheduleLoaderCallbacks.OnScheduleLoaderFinished,
    ScheduleFragmentEventHandlers {

  private String routeId;
  private ScheduleLoaderCallbacks loaderCallbacks;
  private ProgressDialog progressDialog;
  private List<RouteSchedule> schedules;
  private String routeTitle;

  /**
   * agencyTag goes into the loader arguments, and a null routeTitle makes the subtitle fall back
   * to the route id.
   */
  public static ScheduleFragment newInstance(String routeId, String agencyTag,
      String routeTitle) {
    final Bundle args = new Bundle();
    args.putString("ROUTE_ARG_KEY", routeId);
    args.putString("AGENCY_ARG_KEY", agencyTag);
    args.putString("ROUTE_TITLE_BUNDLE_ARG_KEY", routeTitle);
    final ScheduleFragment fragment = new ScheduleFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void configureActionBar() {
    ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.schedule);
    final String title = (routeTitle == null)
        ? routeId
        : routeTitle;
    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(title);
  }

  @Override public ScheduleFragmentViewModel createViewModel() {
    return new ScheduleFragmentViewModel();
  }

  @Override public void onTabSelected(TabLayout.Tab tab) {
    // The tag is the per-day list that ScheduleFragmentViewModel.populateTabs stored on the tab.
    final ArrayList<RouteSchedule> sortedSchedules = (ArrayList<RouteSchedule>) tab.getTag();
    // replace drops the previous day's pager, so only one pager sits in the container at a time.
    getChildFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
        .replace(R.id.schedule_pager_container,
        SchedulePagerFragment.newInstance(sortedSchedules)).commit();
    Log.d("schedule", "tab selected");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loaderCallbacks = new ScheduleLoaderCallbacks(getActivity(), this);
    progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage("Loading Schedule...");

    routeId = getArguments().getString("ROUTE_ARG_KEY");
    routeTitle = getArguments().getString("ROUTE_TITLE_BUNDLE_ARG_KEY");
  }

  @Override public void onPause() {
    super.onPause();
    // Dismissing on pause keeps the dialog from outliving the visible fragment.
    progressDialog.dismiss();
  }

  // ScheduleLoaderCallbacks.OnScheduleLoaderFinished
  @Override public void onScheduleLoaded(List<RouteSchedule> schedules) {
    // The schedules are stored and passed to the view model whether or not the fragment is
    // resumed; only dismissing the dialog depends on it.
    if (isResumed()) {
      progressDialog.dismiss();
    }
    this.schedules = schedules;
    viewModel.setSchedules(this.schedules);
  }

  @Override public void onScheduleLoadFailed() {
  }

  @Override public void setupViews() {
    configureActionBar();
    binding.setEventHandlers(this);

    progressDialog.show();
    // restartLoader discards any earlier loader with this id and builds a new one through
    // onCreateLoader, whose case 20 matches this id; forceLoad starts the load at once.
    getLoaderManager().restartLoader(20,
        ScheduleLoaderCallbacks.createArgs(routeId, getArguments().getString("AGENCY_ARG_KEY")),
        loaderCallbacks).forceLoad();
  }

  @Override public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override public void onTabReselected(TabLayout.Tab tab) {

  }

  @Override public int getLayoutId() {
    return R.layout.fragment_schedule;
  }
}
