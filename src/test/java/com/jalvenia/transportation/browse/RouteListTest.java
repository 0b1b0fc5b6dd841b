/*
 * Drives the Routes tab of the running app and checks what it shows and stores. Each test may fix
 * the transit server's clock with serverTime, launches the app, then taps and types through the
 * route, direction and stop selectors with host.perform and checks the rendered screen text.
 * Arrival times are read out of the RouteListFragment's private predictionViewModel by reflection
 * and printed as HH:MM in the system zone, the same zone serverTime uses, so they match the
 * timetable. Favorites are read back through the content provider, and a restart is simulated by
 * finishing the activity and opening the package's launch intent.
 */
package com.jalvenia.transportation.browse;

import static com.jalvenia.transportation.favorite.Favorites.serverTime;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdActivity;
import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.model.SinglePrediction;
import com.jalvenia.transportation.schedules.ScheduleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class RouteListTest extends HostedTest {

    /**
     * The selector block shown once Crosstown, its outbound direction and the Hill St stop are
     * chosen; the restart test checks for the same text, so both tests prove the same choice.
     */
    private static final String CROSSTOWN_OUTBOUND_AT_HILL_ST =
            "Route\nCrosstown\nDirection\nOutbound to Southgate\nStop\nCentral Ave & Hill St\n";

    /**
     * Runs before every test, so the random sequence restarts from the same point whatever order
     * the tests run in.
     */
    @Before
    public void noInterstitials() {
        // The app draws from this to place interstitials; with this seed its first hundred draws place none.
        BusScheduleApplication.random.setSeed(27);
    }

    @Test
    public void choosingARouteItsOtherDirectionAndAStopShowsThatStopsArrivals() throws Exception {
        // At 10:00 a 22_0 bus leaves Northpoint Terminal (05:30 plus 9 × 30 minutes) and reaches
        // Hill St at 10:05, which is why 10:05 is the first arrival expected below.
        serverTime(10, 0);
        host.launch();
        // The helper picks the route first and the stop last, because choosing a route resets the
        // direction and stop, and choosing a direction resets the stop.
        chooseCrosstownOutboundAtHillSt();

        String screen = host.screenText();
        assertTrue(screen, screen.contains(CROSSTOWN_OUTBOUND_AT_HILL_ST));
        // The card repeats the route tag, direction and stop; "Arrives in" appears only when it
        // holds predictions, which the next test relies on.
        assertTrue(screen, screen.contains("22\nOutbound to Southgate\nCentral Ave & Hill St\nArrives in\n"));
        // 22_0 leaves Northpoint Terminal every 30 minutes from 05:30 and reaches Hill St 5 minutes later.
        assertEquals(List.of("10:05", "10:35", "11:05"), arrivals());
    }

    @Test
    public void aStopWithNoServiceLeftShowsTheNoPredictionText() throws Exception {
        // Without any choice the tab opens on route 7 inbound at Ocean Pier, and at 23:00 that
        // stop has no departures left.
        serverTime(23, 0);
        host.launch();

        String screen = host.screenText();
        assertTrue(screen, screen.contains("7\nInbound to Union Depot\nOcean Pier\nNo predictions at this time\n"));
        // Checks the whole screen, so no card anywhere is showing predictions.
        assertFalse(screen, screen.contains("Arrives in"));
    }

    @Test
    public void theStarAddsTheStopToFavoritesAndRemovesIt() throws Exception {
        host.launch();
        host.perform("tap Harbor Line");
        // Choosing Crosstown alone leaves direction 22_1 and stop 2208 selected, which is the
        // favorite stored below.
        host.perform("tap Crosstown");

        host.perform("tap Favorite");
        assertTrue(host.screenText(), host.screenText().contains("Southgate added to favorites."));
        assertEquals(List.of("22 22_1 2208"), favorites());

        // A second tap on the same star deletes the row it added, so the star toggles.
        host.perform("tap Favorite");
        assertTrue(host.screenText(), host.screenText().contains("Southgate removed from favorites."));
        assertEquals(List.of(), favorites());
    }

    @Test
    public void typingNarrowsTheSelectorAndTheChosenRowIsTheOneShown() throws Exception {
        host.launch();
        host.perform("tap Harbor Line");

        host.perform("type zzz");
        // A filter that matches nothing leaves only the typed text in the dialog.
        assertEquals("zzz\n", dialogText());

        host.perform("type KING");
        // "KING" matches "Kingsway Express", so the filter ignores case; the dialog holds only the
        // latest filter text.
        assertEquals("KING\nKingsway Express\n", dialogText());
        host.perform("tap Kingsway Express");
        assertTrue(host.screenText(), host.screenText().contains("Route\nKingsway Express\nDirection\n"));
    }

    @Test
    public void theCardsMapAndScheduleButtonsOpenThemForTheChosenRoute() throws Exception {
        host.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chooseCrosstownOutboundAtHillSt();

        host.perform("tap Map");
        if (host.activity() instanceof AdActivity) {
            // The map may open with an interstitial over it, which the user closes.
            host.perform("back");
        }
        Activity map = host.activity();
        assertTrue(String.valueOf(map), map instanceof RouteMapActivity);
        // The map is opened for the chosen outbound direction 22_0 and the Hill St stop, tag 2203,
        // not for the defaults.
        assertEquals("22", map.getIntent().getStringExtra("ROUTE_INTENT_EXTRA"));
        assertEquals("22_0", map.getIntent().getStringExtra("DIRECTION_TAG_INTENT_EXTRA"));
        assertEquals("2203", map.getIntent().getStringExtra("STOP_TAG_INTENT_EXTRA"));

        // Back returns from the map to the list, so the Schedule button is tapped on the Routes
        // tab.
        host.perform("back");
        host.perform("tap Schedule");
        assertTrue(String.valueOf(host.activity()), host.activity() instanceof ScheduleActivity);
        // The schedule screen is given only the route's tag and title, not the direction or stop.
        assertEquals("22", host.activity().getIntent().getStringExtra("route"));
        assertEquals("Crosstown", host.activity().getIntent().getStringExtra("route_title"));
    }

    @Test
    public void thePreviousChoiceComesBackAfterARestart() throws Exception {
        host.launch();
        chooseCrosstownOutboundAtHillSt();

        restart();
        // The choice survives a new activity instance, so it is kept outside the activity.
        assertTrue(host.screenText(), host.screenText().contains(CROSSTOWN_OUTBOUND_AT_HILL_ST));
    }

    @Test
    public void theFirstRunTourStepsThroughItsFiveStepsAndEnds() throws Exception {
        host.launch();
        // Each pair holds the tour's text for one step and the button that moves past it.
        String[][] steps = {{"Welcome!", "Next"}, {"First, pick a route.", "Got it"},
                {"Then pick a direction.", "Got it"}, {"Finally, pick a stop.", "Got it"}, {"See bus times", "Done"}};
        for (String[] step : steps) {
            // Gives the tour time to show its next step before the text is checked.
            host.perform("wait 1");
            assertTrue(host.screenText(), host.screenText().contains(step[0] + "\n"));
            host.perform("tap " + step[1]);
        }
        host.perform("wait 1");
        // Neither button label remains, so no step of the tour is left on screen.
        assertFalse(host.screenText(), host.screenText().contains("Got it") || host.screenText().contains("Done"));
        // Its end asks for the location, and it does not come back.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions);
        // After a restart the tour does not begin again.
        restart();
        host.perform("wait 1");
        assertFalse(host.screenText(), host.screenText().contains("Welcome!"));
    }

    @Test
    public void theArrivalsRefreshEveryTenSecondsOnlyWhileShown() throws Exception {
        // At 10:05 the next 7_1 departure is 10:10 (06:10 plus 12 × 20 minutes), then every 20
        // minutes up to the five-prediction limit.
        serverTime(10, 5);
        host.launch();
        RouteListFragment routes = routeList();
        // 7_1 leaves Ocean Pier every 20 minutes from 06:10; five predictions at most.
        assertEquals(List.of("10:10", "10:30", "10:50", "11:10", "11:30"), arrivals(routes));

        serverTime(10, 45);
        // Ten seconds is one refresh period; at 10:45 the 10:10 and 10:30 buses are gone, so the
        // list starts at 10:50.
        host.perform("wait 10");
        assertEquals(List.of("10:50", "11:10", "11:30", "11:50", "12:10"), arrivals(routes));

        // The Schedule screen now covers the tab.
        host.perform("tap Schedule");
        serverTime(11, 45);
        // Eleven seconds passes a refresh period, and at 11:45 a refresh would drop 10:50 through
        // 11:30; the unchanged list shows polling stopped while the tab was hidden.
        host.perform("wait 11");
        assertEquals(List.of("10:50", "11:10", "11:30", "11:50", "12:10"), arrivals(routes));
    }

    @Test
    public void withLocationGrantedTheNearestStopIsChosen() throws Exception {
        host.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.78297);
        here.setLongitude(-122.40497);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) host.activity().getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager hands this fix back as the last known GPS location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        host.perform("tap Harbor Line");
        host.perform("tap Crosstown");
        // With a location the stop is the nearest one, Central Ave & Hill St, instead of the first
        // stop Southgate that the same taps give without location (see the next test).
        assertTrue(host.screenText(), host.screenText().contains("Direction\nInbound to Northpoint\nStop\nCentral Ave & Hill St\n"));
    }

    // ---- the rules these jobs rest on

    @Test
    public void aNewRouteResetsDirectionAndStopAndANewDirectionResetsTheStop() throws Exception {
        serverTime(10, 0);
        host.launch();
        host.perform("tap Ocean Pier");
        host.perform("tap Market St & Park Blvd");
        host.perform("tap Inbound to Union Depot");
        // Changing the direction moves the stop to the first one in the new direction, Union
        // Depot, even though a stop was chosen.
        host.perform("tap Outbound to Ocean Pier");
        assertTrue(host.screenText(), host.screenText().contains("Direction\nOutbound to Ocean Pier\nStop\nUnion Depot\n"));

        host.perform("tap Harbor Line");
        // The new route resets both choices to Crosstown's defaults.
        host.perform("tap Crosstown");
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Route\nCrosstown\nDirection\nInbound to Northpoint\nStop\nSouthgate\n"));
        assertTrue(screen, screen.contains("22\nInbound to Northpoint\nSouthgate\nArrives in\n"));
        // 22_1 leaves Southgate every 30 minutes from 05:45.
        assertEquals(List.of("10:15", "10:45", "11:15"), arrivals());
    }

    @Test
    public void theStarFollowsTheChosenStopAndRemovesOnlyThatRoutesFavorite() throws Exception {
        host.launch();
        host.perform("tap Ocean Pier");
        host.perform("tap Market St & Central Ave");
        // Stores route 7, direction 7_1 and stop 4513, as the final list shows.
        host.perform("tap Favorite");
        assertTrue(star().isChecked());

        host.perform("tap Harbor Line");
        host.perform("tap Crosstown");
        // The star is unchecked on the new route because the favorite belongs to route 7.
        assertFalse(star().isChecked());
        // Stop 4513 is on 22_1 too, but the favorite is route 7's.
        host.perform("tap Southgate");
        host.perform("tap Market St & Central Ave");
        // The same stop on route 22 is still unchecked: a favorite matches on route as well as
        // stop.
        assertFalse(star().isChecked());
        host.perform("tap Favorite");
        // Both rows coexist; the string sort puts "22 ..." before "7 ..." because '2' sorts before
        // '7'.
        assertEquals(List.of("22 22_1 4513", "7 7_1 4513"), favorites());

        // Unfavoriting here deletes only route 22's row and leaves route 7's.
        host.perform("tap Favorite");
        assertFalse(star().isChecked());
        assertEquals(List.of("7 7_1 4513"), favorites());
    }

    @Test
    public void withoutAnAnswerTheCardKeepsWhatItShowedAndTheNextRefreshFillsIt() throws Exception {
        serverTime(10, 0);
        host.launch();
        // With the server down, the request for the newly chosen stop gets no answer, so the card
        // keeps the Ocean Pier prediction it already showed.
        TransitStubServer.stop();
        host.perform("tap Ocean Pier");
        host.perform("tap Harbor Rd & Bay St");
        assertTrue(host.screenText(), host.screenText().contains("7\nInbound to Union Depot\nOcean Pier\nArrives in\n"));

        TransitStubServer.ensureStarted();
        // The next ten-second refresh reaches the restarted server and replaces the card with the
        // chosen stop.
        host.perform("wait 10");
        assertTrue(host.screenText(), host.screenText().contains("7\nInbound to Union Depot\nHarbor Rd & Bay St\nArrives in\n"));
        // 7_1 leaves Ocean Pier every 20 minutes from 06:10 and reaches Harbor Rd 6 minutes later.
        assertEquals(List.of("10:16", "10:36", "10:56", "11:16"), arrivals());
    }

    // ---- helpers

    private void chooseCrosstownOutboundAtHillSt() throws Exception {
        // Each pair of taps opens a selector by its current value and picks a new one; after the
        // direction changes to outbound, the stop becomes that direction's first stop, Northpoint
        // Terminal, which is then replaced.
        host.perform("tap Harbor Line");
        host.perform("tap Crosstown");
        host.perform("tap Inbound to Northpoint");
        host.perform("tap Outbound to Southgate");
        host.perform("tap Northpoint Terminal");
        host.perform("tap Central Ave & Hill St");
    }

    /** The user leaves the app and starts it again. */
    private void restart() throws Exception {
        Activity activity = host.activity();
        activity.finish();
        // Lets the finish complete before the app is opened again, so the next activity is a fresh
        // launch.
        host.settle();
        host.open(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
    }

    private String dialogText() {
        String screen = host.screenText();
        // Keeps only what follows the "--- dialog" marker line, that is, the dialog's own text.
        return screen.substring(screen.indexOf("--- dialog\n") + "--- dialog\n".length());
    }

    private CheckBox star() {
        // The star is a CheckBox found by its "Favorite" label, so isChecked shows whether the
        // chosen stop is a favorite.
        return (CheckBox) host.find("Favorite");
    }

    /** The stored favorites as "route direction stop". */
    private List<String> favorites() {
        List<String> out = new ArrayList<>();
        // No projection, selection or sort order, so every stored favorite comes back.
        try (Cursor c = host.activity().getContentResolver().query(RouteProviderMetaData.FavoriteStopMetaData.contentUri,
                null, null, null, null)) {
            for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
                out.add(c.getString(c.getColumnIndex("route_tag")) + " " + c.getString(c.getColumnIndex("direction_tag"))
                        + " " + c.getString(c.getColumnIndex("stop_tag")));
            }
        }
        // Sorting in natural string order makes the result independent of the provider's row
        // order.
        out.sort(null);
        return out;
    }

    /** The arrival times the Routes tab's card holds, as HH:MM in the zone of the timetable. */
    private List<String> arrivals() throws Exception {
        return arrivals(routeList());
    }

    private static List<String> arrivals(RouteListFragment routes) throws Exception {
        // The view model is private, so it is reached by reflection rather than through the
        // screen.
        Field field = RouteListFragment.class.getDeclaredField("predictionViewModel");
        field.setAccessible(true);
        PredictionViewModel card = (PredictionViewModel) field.get(routes);
        List<String> out = new ArrayList<>();
        // Only the first card is read; its predictions come back untyped and are cast to
        // SinglePrediction.
        for (Object p : card.predictions.get(0).getPredictions()) {
            // The epoch is stored as a string of milliseconds.
            long epoch = Long.parseLong(((SinglePrediction) p).getEpoch());
            // Converted in the system zone, which serverTime also uses, so 10:05 on the server
            // reads "10:05" here.
            out.add(LocalTime.ofInstant(Instant.ofEpochMilli(epoch), ZoneId.systemDefault()).toString());
        }
        return out;
    }

    private RouteListFragment routeList() {
        return routeList(((FragmentActivity) host.activity()).getSupportFragmentManager());
    }

    private static RouteListFragment routeList(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            // Searches depth-first into each fragment's child manager, because the list can be
            // nested inside another fragment; a null result means no RouteListFragment exists at
            // any level.
            RouteListFragment found = f instanceof RouteListFragment ? (RouteListFragment) f : routeList(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
