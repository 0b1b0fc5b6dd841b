/*
 * Holds the loaded schedules for ScheduleFragment and turns them into one tab per day name through
 * a binding adapter. setSchedules stores the list and notifies the bound property, so populateTabs
 * runs again.
 */
package com.jalvenia.transportation.schedules;

import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;

import com.google.android.material.tabs.TabLayout;
import com.jalvenia.transportation.model.RouteSchedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleFragmentViewModel extends BaseObservable {
  private List<RouteSchedule> schedules;

  /**
   * Groups schedules by dayName in first-seen order. For example, Weekday/Inbound,
   * Saturday/Inbound and Weekday/Outbound give a Weekday tab with two schedules, then a Saturday
   * tab with one. A null list leaves the existing tabs as they are.
   */
  @BindingAdapter("android:schedules")
  public static void populateTabs(TabLayout tabLayout, List<RouteSchedule> schedules) {
    if (schedules == null) {
      return;
    }
    tabLayout.removeAllTabs();

    final Map<String, ArrayList<RouteSchedule>> map = new LinkedHashMap<>();
    for (RouteSchedule routeSchedule : schedules) {
      if (!map.containsKey(routeSchedule.dayName)) {
        map.put(routeSchedule.dayName, new ArrayList<RouteSchedule>());
      }
      map.get(routeSchedule.dayName).add(routeSchedule);
    }

    for (Map.Entry<String, ArrayList<RouteSchedule>> entry : map.entrySet()) {
      final TabLayout.Tab tab = tabLayout.newTab()
          .setText(entry.getKey())
          .setTag(entry.getValue());
      tabLayout.addTab(tab);
    }
  }

  public List<RouteSchedule> getSchedules() {
    return schedules;
  }

  public void setSchedules(List<RouteSchedule> schedules) {
    this.schedules = schedules;
    notifyPropertyChanged(15);
  }
}
