/*
 * These tests drive the More predictions screen on the Robolectric host, starting from one stored
 * favorite stop (route 7, direction 7_0, stop 4512) at a clock set with serverTime. The first test
 * reads each route's prediction card, moves the clock on and refreshes. The second builds a
 * RoutePredictionLoader by hand with the screen's own arguments to check that a start, stop and
 * start again sequence still delivers once. The third checks that an error dialog replaces an
 * empty result, whether no bus is due or the server is down, and that leaving the dialog ends the
 * screen.
 */
package com.jalvenia.transportation.more;

import static com.jalvenia.transportation.favorite.Favorites.cards;
import static com.jalvenia.transportation.favorite.Favorites.serverTime;
import static com.jalvenia.transportation.favorite.Favorites.startWithFavorites;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.jalvenia.stubs.transit.TransitStubServer;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.sfmuni.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MorePredictionsTest extends HostedTest {

    /**
     * Id of the prediction list whose cards cards() turns into one string per route.
     */
    private static final int LIST = R.id.rv_prediction_list;
    /**
     * The dialog as screenText prints it, one view's text per line: title, message, then the
     * button.
     */
    private static final String ERROR = "Error\nNo other predictions are available for this stop.\nOK\n";

    /**
     * The favorite must be stored before the steps, since the More actions button belongs to its
     * card on the Favorites tab.
     */
    private void openMorePredictions() throws Exception {
        startWithFavorites(host, "7/7_0/4512");
        host.perform("tap Favorites");
        host.perform("tap More actions");
        host.perform("menu More predictions");
    }

    @Test
    public void listsEveryRouteAtTheStopWithItsArrivalsAndRefreshes() throws Exception {
        serverTime(10, 0);
        openMorePredictions();

        assertTrue(host.activity() instanceof MoreRoutePredictionActivity);
        String screen = host.screenText();
        assertTrue(screen, screen.startsWith("Market St & Central Ave\nMore predictions\n"));
        assertTrue(screen, screen.contains("22\nMarket St & Central Ave\nOutbound to Southgate\nArrives in\n"));
        // Sorted by route id as strings: "22" before "7".
        assertEquals(List.of("22 4512: 10:10 10:40 11:10", "7 4512: 10:04 10:24 10:44 11:04 11:24"), cards(host, LIST));

        // Thirty minutes on, arrivals before 10:30 drop off: route 22 loses 10:10 and gains 11:40,
        // and route 7 loses 10:04 and 10:24 and gains 11:44, leaving four.
        serverTime(10, 30);
        host.perform("tap Refresh");
        assertEquals(List.of("22 4512: 10:40 11:10 11:40", "7 4512: 10:44 11:04 11:24 11:44"), cards(host, LIST));
    }

    @Test
    public void aLoadCutShortByLeavingIsMadeAgainOnReturnNotAnsweredFromTheCache() throws Exception {
        serverTime(10, 0);
        openMorePredictions();
        MoreRoutePredictionFragment fragment = (MoreRoutePredictionFragment)
                ((FragmentActivity) host.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
        AppComponent app = BusScheduleApplication.getInstance().getAppComponent();
        // Built from the fragment's own loader arguments and the app component's services, so it
        // asks for the same stop as the screen.
        RoutePredictionLoader loader = new RoutePredictionLoader(host.activity(), MoreRoutePredictionFragment.getLoaderArgs(fragment),
                app.getEventBus(), app.getMbtaApiService(), app.getMuniApiService(), app.getActransitApiService());
        List<List<RoutePrediction>> delivered = new ArrayList<>();
        // The listener collects each delivery, so its size counts how many results reached the
        // screen.
        loader.registerListener(6, (l, predictions) -> delivered.add(predictions));

        // The screen starts the load, the user leaves before it ends and comes straight back.
        loader.startLoading();
        loader.stopLoading();
        loader.startLoading();
        // settle waits for the AsyncTask pool to go quiet, so the restarted load has finished
        // before the count is read.
        host.settle();
        assertEquals(1, delivered.size());
        // Two entries, one prediction per route at the stop (22 and 7).
        assertEquals(2, delivered.get(0).size());
    }

    @Test
    public void withNothingToShowTheErrorDialogClosesTheScreen() throws Exception {
        // Late at night no bus is due at the stop within the prediction window.
        serverTime(2, 0);
        openMorePredictions();
        assertTrue(host.screenText(), host.screenText().contains(ERROR));
        host.perform("tap OK");
        assertTrue(host.activity() instanceof BusScheduleActivity);

        // The same with the server unreachable.
        serverTime(10, 0);
        // With the stub server stopped, the loader's requests fail, and the screen must still show
        // the same dialog.
        TransitStubServer.stop();
        // The test goes on from the screen that the first half returned to, without opening
        // Favorites again.
        host.perform("tap More actions");
        host.perform("menu More predictions");
        assertTrue(host.screenText(), host.screenText().contains(ERROR));
        // Here back, not OK, dismisses the dialog, and the screen must still close.
        host.perform("back");
        assertTrue(host.activity() instanceof BusScheduleActivity);
    }
}
