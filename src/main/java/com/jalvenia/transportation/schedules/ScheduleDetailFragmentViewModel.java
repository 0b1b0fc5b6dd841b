/*
 * Supplies the data for one schedule's detail table. Binding adapters build the header row and a
 * vertical grid RecyclerView, and createAdapter turns the schedule into one cell per stop time
 * through ScheduleItemPreparer. Header views and cells both follow the iteration order of
 * schedule.headers, so each column title lines up with its cells.
 */
package com.jalvenia.transportation.schedules;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.BaseObservable;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.transportation.model.RouteSchedule;
import com.jalvenia.transportation.sfmuni.R;

public class ScheduleDetailFragmentViewModel extends BaseObservable {
  private final RouteSchedule schedule;

  public ScheduleDetailFragmentViewModel(RouteSchedule schedule) {
    this.schedule = schedule;
  }

  /**
   * Runs only when both attributes are set; the grid fills spanCount cells per row, top to bottom.
   */
  @BindingAdapter(value = {"adapter", "spanCount"}, requireAll = true)
  public static void bindRecyclerView(RecyclerView recyclerView, DataBindingRecyclerAdapter adapter, int spanCount) {
    recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount, GridLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(adapter);
  }

  /**
   * Inflates one title view per header and appends it to parent, in the map's iteration order.
   */
  @BindingAdapter("headerSchedule")
  public static void addHeaderRows(ViewGroup parent, RouteSchedule schedule) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    for (RouteSchedule.Header header : schedule.headers.values()) {
      final View view = inflater.inflate(R.layout.schedule_header_row_item, parent, false);
      ((TextView) view).setText(header.title);
      parent.addView(view);
    }
  }

  public DataBindingRecyclerAdapter createAdapter() {
    return new DataBindingRecyclerAdapter(
        ScheduleItemPreparer.buildItems(schedule), ScheduleItemPreparer.VIEW_INFO);
  }

  /**
   * Reports one column when there is no schedule.
   */
  public int getHeaderCount() {
    if (schedule != null) {
      return schedule.headers.values().size();
    }
    return 1;
  }

  public RouteSchedule getSchedule() {
    return schedule;
  }
}
