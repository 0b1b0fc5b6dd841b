/*
 * Drives the favorites tab of the hosted app. Each test seeds favorites and the stub server's
 * clock, acts by visible text (taps, menus, waits, drags), then checks the screen text, the card
 * summaries read from the favorites list, or the stored favorites. The Favorites helpers split the
 * work: serverTime fixes the stub clock, startWithFavorites launches with the given favorites,
 * cards reads each card as route, stop and times, and stored lists what was saved. Calling
 * serverTime before a load decides which arrivals that load returns, so each test sets it before
 * opening the tab.
 */
package com.jalvenia.transportation.favorite;

import static com.jalvenia.transportation.favorite.Favorites.cards;
import static com.jalvenia.transportation.favorite.Favorites.serverTime;
import static com.jalvenia.transportation.favorite.Favorites.startWithFavorites;
import static com.jalvenia.transportation.favorite.Favorites.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.sfmuni.R;

import org.junit.Test;

import java.util.List;

public class FavoritesTest extends HostedTest {

    /**
     * The list whose cards the cards helper reads; it is still read after the tab is hidden.
     */
    private static final int LIST = R.id.rv_favorite_stops;
    /**
     * The rearrange tip that opens over the tab when there are two favorites; the two-favorite
     * tests close it with "tap OK" before going on.
     */
    private static final String TIP = "Did you know you can rearrange your favorites?";

    @Test
    public void listsEachFavoriteWithItsArrivalsAndRefreshesOnlyWhileShown() throws Exception {
        // At 10:00, route 7 at stop 4512 arrives at 10:04 and then every 20 minutes, and route 22
        // at stop 2206 every 30 minutes from 10:21.
        serverTime(10, 0);
        // Each favorite is given as route/direction tag/stop tag; stored returns only route/stop,
        // as in "7/4512" below.
        startWithFavorites(host, "7/7_0/4512", "22/22_1/2206");
        host.perform("tap Favorites");

        String screen = host.screenText();
        // The card text ends at "Arrives in" here because the times are checked through cards
        // instead.
        assertTrue(screen, screen.contains("7\nMarket St & Central Ave\nOutbound to Ocean Pier\nArrives in\n"));
        assertTrue(screen, screen.contains("22\nCentral Ave & Mission Rd\nInbound to Northpoint\nArrives in\n"));
        // The last-updated label right after the first load.
        assertTrue(screen, screen.contains("A few seconds ago"));
        List<String> cards = cards(host, LIST);
        assertTrue(cards.toString(), cards.contains("7 4512: 10:04 10:24 10:44 11:04 11:24"));
        assertTrue(cards.toString(), cards.contains("22 2206: 10:21 10:51 11:21"));

        host.perform("tap OK");
        serverTime(10, 30);
        // Refreshing at 10:30 drops 10:04 and 10:24, and the list now holds four times, 10:44 to
        // 11:44, where the 10:00 load gave five.
        host.perform("tap Refresh");
        assertTrue(cards(host, LIST).toString(), cards(host, LIST).contains("7 4512: 10:44 11:04 11:24 11:44"));

        serverTime(11, 0);
        // No tap this time: the reload happens on its own within the 10-second wait, and the clock
        // at 11:00 makes the list start at 11:04.
        host.perform("wait 10");
        assertTrue(cards(host, LIST).toString(), cards(host, LIST).contains("7 4512: 11:04 11:24 11:44 12:04 12:24"));

        // Hidden behind the Routes tab, the list is not reloaded.
        host.perform("tap Routes");
        serverTime(12, 0);
        // This waits 11 seconds, longer than the 10 that were enough above, at a later clock, yet
        // the 11:00 list is unchanged.
        host.perform("wait 11");
        assertTrue(cards(host, LIST).toString(), cards(host, LIST).contains("7 4512: 11:04 11:24 11:44 12:04 12:24"));
    }

    @Test
    public void showsTheEmptyViewWithoutFavorites() throws Exception {
        // Plain launch, with no favorites seeded.
        host.launch();
        host.perform("tap Favorites");

        assertTrue(host.screenText().contains("No favorites yet."));
    }

    @Test
    public void showsTheErrorViewWhilePredictionsCannotBeLoadedAndRetryRecovers() throws Exception {
        serverTime(10, 0);
        startWithFavorites(host, "7/7_0/4512");
        host.perform("tap Favorites");

        // Stopping the stub server makes the next refresh fail, which switches the tab to its
        // error view.
        TransitStubServer.stop();
        host.perform("tap Refresh");
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Something went wrong\nThere was a problem loading predictions for your favorites.\nRetry\n"));

        // The server must be running again before Retry. The same 10:00 list comes back because
        // the stub clock was not moved.
        TransitStubServer.ensureStarted();
        host.perform("tap Retry");
        // Comparing the whole list also shows that there is exactly one card.
        assertEquals(List.of("7 4512: 10:04 10:24 10:44 11:04 11:24"), cards(host, LIST));
        assertFalse(host.screenText().contains("Something went wrong"));
    }

    @Test
    public void cardMenuOpensMorePredictionsAndTheMapForItsStop() throws Exception {
        serverTime(10, 0);
        startWithFavorites(host, "7/7_0/4512");
        host.perform("tap Favorites");

        host.perform("tap More actions");
        host.perform("menu More predictions");
        assertTrue(host.activity() instanceof MoreRoutePredictionActivity);
        // Back returns to the favorites tab, so the same card's menu can be opened again.
        host.perform("back");

        host.perform("tap More actions");
        host.perform("menu Show on map");
        assertTrue(host.activity() instanceof RouteMapActivity);
        Intent intent = host.activity().getIntent();
        // Each extra comes from the favorite: route, direction title, direction tag, stop tag and
        // stop title.
        assertEquals("7", intent.getStringExtra("ROUTE_INTENT_EXTRA"));
        assertEquals("Outbound to Ocean Pier", intent.getStringExtra("DIRECTION_INTENT_EXTRA"));
        assertEquals("7_0", intent.getStringExtra("DIRECTION_TAG_INTENT_EXTRA"));
        assertEquals("4512", intent.getStringExtra("STOP_TAG_INTENT_EXTRA"));
        assertEquals("Market St & Central Ave", intent.getStringExtra("STOP_TITLE_INTENT_EXTRA"));
    }

    @Test
    public void removeThenUndoKeepsTheFavoriteAndRemoveAloneDeletesIt() throws Exception {
        serverTime(10, 0);
        startWithFavorites(host, "7/7_0/4512");
        host.perform("tap Favorites");

        host.perform("tap More actions");
        // Removing shows an undo prompt. Both checks below wait 4 seconds first, so they see the
        // stored list after the outcome is settled, kept after Undo and gone without it.
        host.perform("menu Remove");
        assertTrue(host.screenText().contains("Market St & Central Ave removed from favorites.\nUndo\n"));
        host.perform("tap Undo");
        host.perform("wait 4");
        assertEquals(List.of("7/4512"), stored(host));
        assertEquals(1, cards(host, LIST).size());

        host.perform("tap More actions");
        host.perform("menu Remove");
        host.perform("wait 4");
        assertEquals(List.of(), stored(host));
        assertTrue(host.screenText(), host.screenText().contains("No favorites yet."));
    }

    @Test
    public void theOrderSetByDraggingIsKeptAcrossARestart() throws Exception {
        serverTime(10, 0);
        startWithFavorites(host, "7/7_0/4512", "22/22_1/2206");
        host.perform("tap Favorites");
        host.perform("tap OK");
        List<String> before = cards(host, LIST);
        // The initial order of the cards is not assumed; each card is matched to its stop title by
        // whether its summary starts with route "7 ".
        String second = before.get(1).startsWith("7 ") ? "Market St & Central Ave" : "Central Ave & Mission Rd";
        String first = before.get(0).startsWith("7 ") ? "Market St & Central Ave" : "Central Ave & Mission Rd";

        // Dragging the second card onto the first swaps the two.
        host.perform("drag " + second + " onto " + first);
        assertEquals(List.of(before.get(1), before.get(0)), cards(host, LIST));

        host.perform("back");
        // Leaving with back and launching again rebuilds the tab, so the order checked next can
        // only come from what was saved.
        host.launch();
        host.perform("tap Favorites");
        assertEquals(List.of(before.get(1), before.get(0)), cards(host, LIST));
    }

    @Test
    public void theRearrangeTipShowsWithTwoFavoritesUntilDontShowAgain() throws Exception {
        // No serverTime is set here, since only the tip text is checked and not any times.
        startWithFavorites(host, "7/7_0/4512", "22/22_1/2206");
        host.perform("tap Favorites");
        assertTrue(host.screenText().contains(TIP));

        // After the choice, OK closes the tip; leaving for Routes and coming back reloads the tab,
        // which must not show the tip again.
        host.perform("tap Don't show again");
        host.perform("tap OK");
        host.perform("tap Routes");
        host.perform("tap Favorites");
        assertFalse(host.screenText().contains(TIP));
    }
}
