/*
 * These tests check the schedule screen against the stub feed's timetable: stop headers and times,
 * column layout, the placeholder for a skipped stop, clock times under another zone, the day tabs
 * and an interstitial's timing. Each test opens ScheduleActivity from the route's Schedule button
 * or directly through createIntent. Each then reads a RecyclerView grid found by walking the
 * window's views. A grid row is one trip with one cell per stop, so item counts are five times the
 * number of trips.
 */
package com.jalvenia.transportation.schedules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.HostedTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The schedule screen shows the XML feed's schedule of stubs/server/transit-data.json. */
public class ScheduleTest extends HostedTest {

    /**
     * Route 7's outbound stops in column order, as the header row reads them.
     */
    private static final String OUTBOUND_7_HEADER =
            "Union Depot\nMarket St & Central Ave\nMarket St & Park Blvd\nHarbor Rd & Bay St\nOcean Pier\n";

    @Test
    public void theRoutesScheduleButtonShowsTheTimetableByDayAndDirection() throws Exception {
        host.launch();
        host.perform("tap Schedule");

        assertTrue(host.activity() instanceof ScheduleActivity);
        String screen = host.screenText();
        // Title, day tabs and direction tabs come first. "6:20 AM" appears twice because the first
        // trip reaches Ocean Pier at 6:20 and the next leaves Union Depot then.
        assertTrue(screen, screen.startsWith("Schedule\nHarbor Line\nwkd\nsat\nsun\nOutbound\nInbound\n"
                + OUTBOUND_7_HEADER + "6:00 AM\n6:04 AM\n6:09 AM\n6:14 AM\n6:20 AM\n6:20 AM\n6:24 AM\n"));
        assertTrue(screen, screen.contains("Ocean Pier\nHarbor Rd & Bay St\nMarket St & Park Blvd\n"
                + "Market St & Central Ave\nUnion Depot\n6:10 AM\n6:16 AM\n6:21 AM\n6:26 AM\n6:30 AM\n"));
        // One row of five stops per trip: 06:00 to 21:40 every 20 minutes, then the 22:15 trip.
        RecyclerView grid = grid(0);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // From 06:00 to 21:40 is 940 minutes, or 47 steps of 20 and so 48 trips; the 22:15 trip
        // makes 49, giving 245 cells.
        assertEquals(5 * 49, grid.getAdapter().getItemCount());
        // Each stop heads its own column, whatever the length of its name.
        View stop = host.find("Market St & Park Blvd");
        View time = host.find("6:09 AM");
        assertEquals(stop.getLeft(), time.getLeft());
        assertEquals(time.getWidth(), stop.getLayoutParams().width);
    }

    @Test
    public void aTripThatSkipsAStopShowsThePlaceholderInThatStopsColumn() throws Exception {
        open("7", "Harbor Line");
        RecyclerView grid = grid(0);
        // Scrolling to the last cell binds the final rows, since screenText reads only views that
        // are shown.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        host.settle();

        String screen = host.screenText();
        // The 22:15 trip shows "-- : --" in the third column, Market St & Park Blvd, between 10:19
        // PM and 10:27 PM.
        assertTrue(screen, screen.contains("9:40 PM\n9:44 PM\n9:49 PM\n9:54 PM\n10:00 PM\n"
                + "10:15 PM\n10:19 PM\n-- : --\n10:27 PM\n10:33 PM\n"));
    }

    @Test
    public void timesAreTheTimetablesClockTimesWhateverTheDevicesZone() throws Exception {
        // The app's formatter, made once per process, carries the zone of the device it starts on.
        Field format = ScheduleItemPreparer.class.getDeclaredField("TIME_FORMAT");
        format.setAccessible(true);
        ((SimpleDateFormat) format.get(null)).setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        open("22", "Crosstown");
        RecyclerView grid = grid(0);
        // Trips every 30 minutes from 05:30: the 13th is noon; the last leaves at 24:10, after midnight.
        grid.scrollToPosition(5 * 13);
        host.settle();
        String screen = host.screenText();
        assertTrue(screen, screen.contains("11:30 AM\n11:35 AM\n11:40 AM\n11:45 AM\n11:51 AM\n"
                + "12:00 PM\n12:05 PM\n12:10 PM\n12:15 PM\n12:21 PM\n"));

        // The last row follows the 23:30 trip; its 24:10 departure must print as 12:10 AM, with
        // the clock running on past midnight.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        host.settle();
        screen = host.screenText();
        assertTrue(screen, screen.contains("11:30 PM\n11:35 PM\n11:40 PM\n11:45 PM\n11:51 PM\n"
                + "12:10 AM\n12:15 AM\n12:20 AM\n12:25 AM\n12:31 AM\n"));
    }

    @Test
    public void eachServiceDayTabShowsThatDaysTripsForEveryDirection() throws Exception {
        open("7", "Harbor Line");

        host.perform("tap sat");
        String screen = host.screenText();
        assertTrue(screen, screen.contains(OUTBOUND_7_HEADER + "7:00 AM\n7:04 AM\n7:09 AM\n7:14 AM\n7:20 AM\n7:30 AM\n"));
        assertTrue(screen, screen.contains("Union Depot\n7:15 AM\n7:21 AM\n7:26 AM\n7:31 AM\n7:35 AM\n7:45 AM\n"));
        // Saturday has 29 trips and Sunday 19, each five cells per trip.
        assertEquals(5 * 29, grid(0).getAdapter().getItemCount());

        host.perform("tap sun");
        screen = host.screenText();
        assertTrue(screen, screen.contains(OUTBOUND_7_HEADER + "8:00 AM\n8:04 AM\n8:09 AM\n8:14 AM\n8:20 AM\n8:40 AM\n"));
        assertTrue(screen, screen.contains("Union Depot\n8:20 AM\n8:26 AM\n8:31 AM\n8:36 AM\n8:40 AM\n9:00 AM\n"));
        assertEquals(5 * 19, grid(0).getAdapter().getItemCount());

        // Route K runs on weekdays only: one tab.
        host.perform("back");
        open("K", "Kingsway Express");
        screen = host.screenText();
        // With weekday service only, wkd is followed straight by the direction tabs.
        assertTrue(screen, screen.startsWith("Schedule\nKingsway Express\nwkd\nOutbound\nInbound\n"));
    }

    @Test
    public void withoutAPurchaseAnInterstitialMayFollowSevenSecondsAfterTheScreenOpens() throws Exception {
        // With this seed the first one-in-three draw places an interstitial.
        BusScheduleApplication.random.setSeed(0);
        open("7", "Harbor Line");
        // wait advances the looper in 500 ms steps. At 6 s the schedule is still on top, and by 8
        // s the ad activity has replaced it.
        host.perform("wait 6");
        assertTrue(host.activity() instanceof ScheduleActivity);
        host.perform("wait 2");
        assertTrue(host.activity() instanceof AdActivity);
    }

    private void open(String route, String title) throws Exception {
        // Opens the screen directly from its intent, without the launcher activity or the Schedule
        // button.
        host.open(ScheduleActivity.createIntent(RuntimeEnvironment.getApplication(), route, title));
    }

    /** The schedule grid of the given page (0 = first direction) of the selected day. */
    private RecyclerView grid(int page) {
        List<RecyclerView> grids = new ArrayList<>();
        collect(host.activity().getWindow().getDecorView(), grids);
        return grids.get(page);
    }

    /**
     * A depth-first walk that stops at each RecyclerView, so a list inside a grid is not
     * collected.
     */
    private static void collect(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
