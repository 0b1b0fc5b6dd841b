/*
 * Covers when the remove-ads upsell dialog appears and what each of its buttons does. Each test
 * sets the usage counts and the route list's ad control with RemoveAdsTest's helpers before
 * launching, because the app reads them at start. The upsell appears after the interstitial that
 * an enabled control brings up is closed, or at launch from the third day of use. FLAG is read
 * back after taps to show what each button stored.
 */
package com.jalvenia.transportation.billing;

import static com.jalvenia.transportation.billing.RemoveAdsTest.adControl;
import static com.jalvenia.transportation.billing.RemoveAdsTest.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.HostedTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpsellTest extends HostedTest {

    /**
     * The preference that switches the upsell on or off; these reads treat a missing value as
     * true.
     */
    private static final String FLAG = "PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG";
    /**
     * The upsell's title, button and message lines as host.screenText lays them out, matched as
     * one block.
     */
    private static final String UPSELL = "Remove ads?\nShow me again\nEnjoy the app without ads with a one-time purchase.\n";

    /** Starts the app with the route list's interstitial on every turn, and closes the interstitial it shows. */
    private void launchAndCloseTheInterstitial() throws Exception {
        // Enabled with probability 1 and a 1000 ms delay, so the interstitial opens once the route
        // list qualifies.
        adControl("route_list", true);
        host.launch();
        assertTrue(host.activity() instanceof BusScheduleActivity);
        // Waits past the one-second start delay, after which the interstitial activity is on top.
        host.perform("wait 1.5");
        assertEquals("AdActivity", host.activity().getClass().getSimpleName());
        assertEquals("Ad\nClose\n", host.screenText());
        // the route list may qualify twice (ad control loaded, predictions loaded): one page each
        for (int i = 0; i < 2 && !(host.activity() instanceof BusScheduleActivity); i++) {
            // Taps Close until the main activity is back, at most twice, which covers both one and
            // two interstitial pages.
            host.perform("tap Close");
        }
    }

    @Test
    public void anInterstitialIsFollowedByTheUpsellWhoseDontShowAgainSticks() throws Exception {
        SharedPreferences prefs = returningUser(2, 1);
        launchAndCloseTheInterstitial();
        // The upsell follows as soon as the interstitial closes, even with only two sessions and
        // one day of use.
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\n" + UPSELL));

        host.perform("tap Don't show again");
        // Don't show again stores false and closes the dialog, leaving none shown.
        assertFalse(prefs.getBoolean(FLAG, true));
        assertEquals(null, host.shownDialog());
    }

    @Test
    public void theUpsellsLetsDoItOpensTheBillingDialog() throws Exception {
        returningUser(2, 1);
        launchAndCloseTheInterstitial();
        host.perform("tap Let's do it!");
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\nRemove Ads\n"));
        assertTrue(host.screenText(), host.screenText().contains("Remove ads (monthly)\n$0.99\n"));
    }

    @Test
    public void noUpsellFollowsTheInterstitialOnceTheFlagIsOff() throws Exception {
        // With the flag already off, the interstitial still shows but no upsell follows it.
        returningUser(2, 1).edit().putBoolean(FLAG, false).commit();
        launchAndCloseTheInterstitial();
        assertEquals(null, host.shownDialog());
    }

    @Test
    public void noInterstitialWhenItsControlIsDisabled() throws Exception {
        returningUser(2, 1);
        adControl("route_list", false);
        host.launch();
        host.perform("wait 1.5");
        assertTrue(host.activity() instanceof BusScheduleActivity);
    }

    @Test
    public void noInterstitialOnceAdsAreBought() throws Exception {
        returningUser(2, 1);
        // Recording the purchase before launch keeps the enabled interstitial from opening, so the
        // main activity is still on top after the wait.
        BillingClient.recordPurchaseForTest(RuntimeEnvironment.getApplication(), "remove.ads.subscription.monthly.1");
        adControl("route_list", true);
        host.launch();
        host.perform("wait 1.5");
        assertTrue(host.activity() instanceof BusScheduleActivity);
    }

    @Test
    public void theRemoveAdsDialogShowsOnceFromTheThirdDayOfUse() throws Exception {
        // Three days of use bring the upsell at launch with no interstitial, and showing it turns
        // FLAG off so it appears only once.
        SharedPreferences prefs = returningUser(2, 3);
        adControl("route_list", false);
        host.launch();
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\n" + UPSELL));
        assertFalse(prefs.getBoolean(FLAG, true));

        // Maybe later closes the upsell, so the menu then opens the billing dialog directly, and
        // showing() confirms exactly one dialog is open.
        host.perform("tap Maybe later");
        host.perform("menu Remove ads");
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\nRemove Ads\n"));
        assertEquals(1, showing());
    }

    @Test
    public void theRemoveAdsDialogWaitsForTheThirdDayAndItsShowMeAgainKeepsIt() throws Exception {
        // Two days of use is under the threshold, so no dialog appears at launch.
        SharedPreferences prefs = returningUser(2, 2);
        adControl("route_list", false);
        host.launch();
        assertEquals(null, host.shownDialog());

        prefs.edit().putInt("PREFS_NUM_DAYS_USED", 3).commit();
        host.perform("menu Remove ads");
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\n" + UPSELL));
        // Show me again stores false, and the second tap undoes the first, so after Maybe later
        // the menu opens the upsell again instead of the billing dialog.
        host.perform("tap Show me again");
        assertFalse(prefs.getBoolean(FLAG, true));
        host.perform("tap Show me again");
        host.perform("tap Maybe later");
        host.perform("menu Remove ads");
        assertTrue(host.screenText(), host.screenText().contains("--- dialog\n" + UPSELL));
    }

    /**
     * Counts only dialogs that are still showing, because getShownDialogs also keeps the ones
     * already dismissed.
     */
    private static int showing() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += dialog.isShowing() ? 1 : 0;
        }
        return n;
    }
}
