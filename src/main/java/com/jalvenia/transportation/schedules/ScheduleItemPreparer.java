/*
 * Flattens a RouteSchedule into grid cells. For each block it emits one item per header, reading
 * that header's stop time from the block, so 3 blocks and 4 headers give 12 cells in block order.
 * Times are epoch milliseconds formatted as "h:mm a" in UTC, and -1 marks a stop with no time.
 */
package com.jalvenia.transportation.schedules;

import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.model.RouteSchedule;
import com.jalvenia.transportation.sfmuni.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleItemPreparer {

  /**
   * Shared by every call; buildItems sets its zone to UTC before each format.
   */
  private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);

  public final static DataBindingRecyclerAdapter.ViewInfo VIEW_INFO =
      new DataBindingRecyclerAdapter.ViewInfo(
          new int[] { 0, 1},
          new int[] {
              R.layout.schedule_row,
              R.layout.schedule_row });

  public static List<DatabindingRecyclerItem> buildItems(RouteSchedule schedule) {
    List<DatabindingRecyclerItem> items = new ArrayList<>();

    for (RouteSchedule.Block block : schedule.blocks) {
      for (RouteSchedule.Header header : schedule.headers.values()) {
        DatabindingRecyclerItem item = new DatabindingRecyclerItem(1);

        // stopSchedules needs a numeric epochTime for every header tag, or the lookup or parse
        // throws. For example, "0" formats as "12:00 AM", while "-1" gives the placeholder.
        final long time = Long.parseLong(block.stopSchedules.get(header.tag).epochTime);
        if (time != -1) {
          final Date date = new Date(time);
          TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
          item.setVariable(9, new ScheduleItemViewModel(TIME_FORMAT.format(date)));
        } else {
          item.setVariable(9, new ScheduleItemViewModel("-- : --"));
        }
        items.add(item);
      }
    }
    return items;
  }
}
