package com.jalvenia.transportation.map;

import static com.jalvenia.transportation.billing.RemoveAdsTest.adControl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdActivity;
import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.sfmuni.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The route map opened from the Routes tab (route 7, Inbound to Union Depot, stop Ocean Pier) on a
 * Wednesday at 10:06 by the server's clock: the inbound 09:50 trip stands at Market St & Central Ave, the
 * outbound 10:00 trip is 40 % of the way from Market St & Central Ave to Market St & Park Blvd. The day lies
 * in the past, so the app (on the real clock) shows every arrival as due ("0s").
 */
@Config(qualifiers = "w400dp-h760dp")
public class RouteMapTest extends HostedTest {

    private static final ZoneId ZONE = ZoneId.systemDefault();

    /** The seed keeps the interstitials away. */
    private void openMap(int minute) throws Exception {
        BusScheduleApplication.random.setSeed(19);
        setClock(minute);
        host.launch();
        host.perform("tap Map");
        assertTrue("asks for the location first", host.activity() instanceof BusScheduleActivity);
        host.perform("allow");
        host.perform("tap Map");
    }

    private static void setClock(int minute) {
        TransitStubServer.setClock(Clock.fixed(LocalDateTime.of(2025, 12, 17, 10, minute).atZone(ZONE).toInstant(), ZONE));
    }

    @Test
    public void showsTheDirectionsStopsItsBusAndTheTappedStopsPredictions() throws Exception {
        openMap(6);

        assertTrue(host.activity() instanceof RouteMapActivity);
        // the chosen stop, then the inbound stops in their order
        assertEquals(List.of("Ocean Pier", "Ocean Pier", "Harbor Rd & Bay St", "Market St & Park Blvd",
                "Market St & Central Ave", "Union Depot"), stopTitles());
        assertBusAt(stop("Market St & Central Ave"), stop("Market St & Central Ave"), 0, 90);
        View card = ((ViewGroup) host.activity().findViewById(R.id.coordinator_layout)).getChildAt(0);
        assertTrue("the card leaves the map's middle free", card.getTop() > stop("Ocean Pier").getBottom());
        assertTrue(host.screenText(), host.screenText().contains(
                "Inbound to Union Depot\nOcean Pier\nArrives in\n0s\n, 0s, 0s, 0s, 0s\n"));

        host.perform("tap Market St & Park Blvd");
        // Park Blvd has one call fewer than Ocean Pier in the next 90 minutes
        assertTrue(host.screenText(), host.screenText().contains(
                "Inbound to Union Depot\nMarket St & Park Blvd\nArrives in\n0s\n, 0s, 0s, 0s\n"));
    }

    @Test
    public void anotherDirectionShowsItsStopsAndOnlyItsBusTurnedToItsHeading() throws Exception {
        openMap(6);

        host.perform("menu Outbound to Ocean Pier");
        assertEquals(List.of("Ocean Pier", "Union Depot", "Market St & Central Ave", "Market St & Park Blvd",
                "Harbor Rd & Bay St", "Ocean Pier"), stopTitles());
        host.perform("wait 13");
        assertBusAt(stop("Market St & Central Ave"), stop("Market St & Park Blvd"), 0.4, 270);
    }

    @Test
    public void pollsGoOnWhenTheUserComesBack() throws Exception {
        openMap(6);

        setClock(7);
        host.perform("away 13");
        // at 10:07 the inbound 09:50 trip is a quarter of the way from Central Ave to Union Depot
        assertBusAt(stop("Market St & Central Ave"), stop("Union Depot"), 0.25, 90);
    }

    @Test
    public void anAdControlWithARandomDelayBetweenEqualBoundsShowsItsInterstitialAfterThatDelay() throws Exception {
        adControl("maps", true, "random");
        openMap(6);
        assertTrue(host.activity() instanceof RouteMapActivity);
        host.perform("wait 2");
        assertTrue(host.activity() instanceof AdActivity);
    }

    private List<View> markers() {
        ViewGroup map = (ViewGroup) ((ViewGroup) host.activity().findViewById(R.id.map_view)).getChildAt(0);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView) {
                out.add(map.getChildAt(i));
            }
        }
        return out;
    }

    private List<String> stopTitles() {
        List<String> out = new ArrayList<>();
        for (View marker : markers()) {
            if (marker.getContentDescription() != null) {
                out.add(marker.getContentDescription().toString());
            }
        }
        return out;
    }

    /** The last marker of the current direction with that title. */
    private View stop(String title) {
        View found = null;
        for (View marker : markers()) {
            if (title.equals(marker.getContentDescription())) {
                found = marker;
            }
        }
        return found;
    }

    /** One bus, the given share of the way from one stop to the next, rotated to its heading. */
    private void assertBusAt(View from, View to, double share, float rotation) {
        List<View> buses = new ArrayList<>();
        for (View marker : markers()) {
            if (marker.getContentDescription() == null) {
                buses.add(marker);
            }
        }
        assertEquals(1, buses.size());
        View bus = buses.get(0);
        double x = centre(from) + share * (centre(to) - centre(from));
        assertEquals(x, centre(bus), 1);
        assertEquals(from.getBottom() + share * (to.getBottom() - from.getBottom()), bus.getBottom(), 1);
        assertEquals(rotation, bus.getRotation(), 0);
    }

    private static double centre(View view) {
        return (view.getLeft() + view.getRight()) / 2.0;
    }
}
