/*
 * Checks the remove-ads purchase flow on the hosted app and provides setup helpers that the rating
 * and upsell tests import. returningUser writes usage counts into the app's preferences, and
 * adControl inserts one ad placement row through the app's content provider. Both must run before
 * host.launch reads them. The tests find the banner by its text on the rendered screen and try an
 * unpaid and a recorded purchase from the menu dialog. They then read the stored purchase back
 * through a new BillingManager, including after a relaunch.
 */
package com.jalvenia.transportation.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.jalvenia.stubs.host.Host;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.database.RouteContentProvider;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.sfmuni.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RemoveAdsTest extends HostedTest {

    private static final String SKU = "remove.ads.subscription.monthly.1";

    /** A returning user (no tour), used on the given number of days. */
    public static SharedPreferences returningUser(long sessions, int days) {
        // Uses the same "prefs" file the app reads, and commit writes synchronously so the values
        // are in place before launch.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("PREFS_NUM_SESSIONS_KEY", sessions).putInt("PREFS_NUM_DAYS_USED", days).commit();
        return prefs;
    }

    /** The ad_controls row the app reads for one placement: an ad on every turn if enabled, 1 s after it qualifies. */
    public static void adControl(String name, boolean enabled) {
        adControl(name, enabled, "fixed");
    }

    /** The same with the given delay type; "random" draws between 1 s and 1 s. */
    public static void adControl(String name, boolean enabled, String delayType) {
        Context app = RuntimeEnvironment.getApplication();
        // Registers the provider under the app's authority so that the insert below resolves in
        // the test environment.
        Robolectric.setupContentProvider(RouteContentProvider.class, app.getString(R.string.authority));
        ContentValues row = new ContentValues();
        row.put("target_ad_name", name);
        row.put("enabled", enabled ? 1 : 0);
        row.put("delay_type", delayType);
        // A probability of 1 means the ad shows on every qualifying turn. Because min and max
        // match the fixed delay, the delay type does not change the wait.
        row.put("display_probability", 1f);
        row.put("fixed_start_delay", 1000);
        row.put("min_start_delay", 1000);
        row.put("max_start_delay", 1000);
        app.getContentResolver().insert(RouteProviderMetaData.AdControlsMetaData.contentUri, row);
    }

    private static boolean hasBanner(String screen) {
        // The banner renders as a line reading just Ad, and requiring newlines on both sides keeps
        // lines such as Remove Ads from matching.
        return screen.contains("\nAd\n");
    }

    @Test
    public void theMenuListsTheSubscriptionAndAnUnpaidPurchaseFailsWithTheBannerKept() throws Exception {
        // Two sessions on one day stays under both the rating and the upsell thresholds, so no
        // prompt covers the screen.
        returningUser(2, 1);
        adControl("route_list", false);
        host.launch();
        assertTrue(host.screenText(), hasBanner(host.screenText()));

        host.perform("menu Remove ads");
        String dialog = host.screenText();
        assertTrue(dialog, dialog.contains("--- dialog\nRemove Ads\nChoose a subscription to hide the ads.\nBuy\nRemove ads (monthly)\n$0.99\n"));

        host.perform("tap Buy");
        String screen = host.screenText();
        assertTrue(screen, screen.contains("The purchase failed."));
        assertTrue(screen, hasBanner(screen));
        // A freshly made manager reports the purchase state as stored, independent of the running
        // screen.
        assertFalse(new BillingManager(null).hasRemoveAdPurchase());
    }

    @Test
    public void aRecordedPurchaseRemovesEveryBannerAndOutlivesARestart() throws Exception {
        returningUser(2, 1);
        adControl("route_list", false);
        host.launch();
        // Recording the purchase before Buy is tapped is what makes the billing flow succeed.
        BillingClient.recordPurchaseForTest(host.activity(), SKU);

        host.perform("menu Remove ads");
        host.perform("tap Buy");
        String screen = host.screenText();
        assertTrue(screen, screen.contains("Thank you! Ads are removed."));
        assertFalse(screen, hasBanner(screen));
        assertTrue(new BillingManager(null).hasRemoveAdPurchase());

        // Finishing the activity and launching a new Host checks that the removal holds for a
        // fresh activity and for its Schedule screen.
        host.activity().finish();
        host.settle();
        Host again = new Host().launch();
        assertTrue(again.activity() instanceof BusScheduleActivity);
        assertFalse(again.screenText(), hasBanner(again.screenText()));
        assertTrue(new BillingManager(null).hasRemoveAdPurchase());
        again.perform("tap Schedule");
        assertFalse(again.screenText(), hasBanner(again.screenText()));
        // The second host is closed here because the closeApp step closes only the host field.
        again.close();
    }

    @Test
    public void everyScreenWithABannerSlotShowsTheBanner() throws Exception {
        returningUser(2, 1);
        adControl("route_list", false);
        host.launch();
        assertTrue(host.screenText(), hasBanner(host.screenText()));
        // Schedule opens ScheduleActivity, a second screen that has its own banner slot.
        host.perform("tap Schedule");
        assertEquals("ScheduleActivity", host.activity().getClass().getSimpleName());
        assertTrue(host.screenText(), hasBanner(host.screenText()));
    }
}
