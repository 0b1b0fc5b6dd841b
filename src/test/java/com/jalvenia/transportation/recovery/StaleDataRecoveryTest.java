/*
 * These tests cover the two ways the app re-syncs agency data: the Resync data menu item, and the
 * prompt shown when a NextBusStaleDataError is posted. Each test first stores two route 7
 * favorites through UpdateFavoriteTask. A recovery is judged by the route rows counted in the
 * content provider, and by a new BusScheduleActivity whose favorites list shows both stops again.
 * The prompt test raises the error through the loader's XML path with a stop that the feed
 * rejects. It then rewinds the stored time of the last prompt to test the 24-hour limit.
 */
package com.jalvenia.transportation.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.model.BasicFavoriteStop;

import java.lang.reflect.Method;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class StaleDataRecoveryTest extends HostedTest {

    /**
     * Stop titles that the favorites list must show once both favorites load.
     */
    private static final String FIRST = "Harbor Rd & Bay St";
    private static final String SECOND = "Market St & Park Blvd";

    /**
     * Both favorites go in one task, and settle waits for the pool so the rows exist before
     * anything reads them.
     */
    private void addFavorites() throws Exception {
        new UpdateFavoriteTask(host.activity().getContentResolver(), EventBus.getDefault()).execute(
                new BasicFavoriteStop("7", "7_0", "4516", 1, -1), new BasicFavoriteStop("7", "7_1", "4515", 1, -1));
        host.settle();
    }

    /**
     * Counts every row at uri, and try-with-resources closes the cursor when it returns.
     */
    private int count(Uri uri) {
        try (Cursor c = host.activity().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private void assertBothFavoritesListed() throws Exception {
        host.perform("tap Favorites");
        // The favorites' predictions load once the loader's 15 s update throttle allows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.settle();
        String screen = host.screenText();
        assertTrue(screen, screen.contains(FIRST) && screen.contains(SECOND));
        // Exactly two rows, so a recovery has neither dropped nor duplicated a favorite.
        assertEquals(2, count(RouteProviderMetaData.FavoriteStopMetaData.contentUri));
    }

    /** Posts the event from a worker thread, as the prediction loader does. */
    private void postFromLoaderThread() throws Exception {
        Thread t = new Thread(() -> EventBus.getDefault().post(new NextBusStaleDataError()));
        t.start();
        // join before settle, so the event has been posted before settle looks for quiet and runs
        // what the subscriber queued.
        t.join();
        host.settle();
    }

    @Test
    public void resyncCancelChangesNothingRefreshRebuildsRoutesAndKeepsFavorites() throws Exception {
        host.launch();
        addFavorites();
        assertBothFavoritesListed();
        host.perform("tap OK"); // the rearrange tip that a second favorite brings
        // Kept so later checks can tell whether the activity was replaced or kept.
        Activity main = host.activity();
        // Removing route K leaves two of the three routes, so the count shows whether a resync
        // rebuilt the table: two after Cancel, three after Refresh.
        host.activity().getContentResolver().delete(Uri.withAppendedPath(RouteProviderMetaData.RouteTableMetaData.contentUri, "K"), null, null);
        assertEquals(2, count(RouteProviderMetaData.RouteTableMetaData.contentUri));

        host.perform("menu Resync data");
        host.perform("tap Cancel");
        assertSame(main, host.activity());
        assertNull(host.screenText(), host.shownDialog());
        assertEquals(2, count(RouteProviderMetaData.RouteTableMetaData.contentUri));

        host.perform("menu Resync data");
        host.perform("tap Refresh");
        // Refresh finishes the old activity, and settle pops it and follows the newly started
        // BusScheduleActivity.
        assertTrue(main.isFinishing());
        assertTrue(host.activity() instanceof BusScheduleActivity);
        assertNotSame(main, host.activity());
        assertEquals(3, count(RouteProviderMetaData.RouteTableMetaData.contentUri));
        // Route 7's title is back in the rebuilt route list.
        assertTrue(host.screenText().contains("Harbor Line"));
        assertBothFavoritesListed();
    }

    @Test
    public void staleDataPromptShowsOncePerDayAndOkRecovers() throws Exception {
        host.launch();
        addFavorites();
        Activity main = host.activity();

        // The XML feed answers a stop that lies on none of the route's directions with its error.
        Bundle args = new Bundle();
        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
        args.putBoolean("USE_STOP_TAG_ARG_KEY", true);
        args.putString("ROUTE_ARGS_KEY", "7");
        args.putString("STOP_TAG_ARG_KEY", "2203");
        // The three API services are null because only loadFromWeb runs, reached by reflection
        // since it cannot be called from here.
        RoutePredictionLoader loader = new RoutePredictionLoader(main, args, EventBus.getDefault(), null, null, null);
        Method xmlPath = RoutePredictionLoader.class.getDeclaredMethod("loadFromWeb", String.class);
        xmlPath.setAccessible(true);
        // Runs on a worker thread, as the loader's own loads do, and the error event is posted
        // from there.
        Thread t = new Thread(() -> {
            try {
                xmlPath.invoke(loader, "sf-muni");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        t.start();
        t.join();
        host.settle();
        // The "--- dialog" marker shows the title sits in a shown dialog, not in the activity's
        // window.
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\nAgency data out of date\n"));

        // Not now dismisses the prompt and keeps the activity, and it still starts the 24-hour
        // silence checked next.
        host.perform("tap Not now");
        assertNull(host.screenText(), host.shownDialog());
        assertSame(main, host.activity());

        // Within 24 h of the last prompt another error shows nothing.
        postFromLoaderThread();
        assertNull(host.screenText(), host.shownDialog());

        // Sets the last prompt to 24 h and one minute ago (86,400,000 + 60,000 ms back), just past
        // the limit, so the next error prompts again.
        main.getSharedPreferences("prefs", 0).edit().putLong("PREFS_LAST_STALE_DATA_SYNC_TIME",
                System.currentTimeMillis() - 24 * 3600_000L - 60_000L).apply();
        postFromLoaderThread();
        assertTrue(host.screenText(), host.screenText().contains("Agency data out of date"));

        // OK recovers like Refresh: the old activity finishes and a new one lists both favorites.
        host.perform("tap OK");
        assertTrue(main.isFinishing());
        assertTrue(host.activity() instanceof BusScheduleActivity);
        assertNotSame(main, host.activity());
        assertBothFavoritesListed();
    }
}
