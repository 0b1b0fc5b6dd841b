/*
 * Exercises the rate-this-app prompt on the hosted app. launch sets up a returning user whose
 * other prompts and interstitials are turned off. asked calls the prompt directly and reports
 * whether its dialog is on screen, and answer presses one button and drains the main looper. The
 * tests check the session and day thresholds and the store intent sent on yes. They also check the
 * answer stored for yes, remind and never, which decides whether asked returns true afterwards.
 */
package com.jalvenia.transportation.apprating;

import static com.jalvenia.transportation.billing.RemoveAdsTest.adControl;
import static com.jalvenia.transportation.billing.RemoveAdsTest.returningUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.jalvenia.transportation.HostedTest;
import com.jalvenia.transportation.util.AppRatingUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RateAppTest extends HostedTest {

    private static final String ANSWER = "PREFS_USER_RATE_ME_RESP_KEY";

    /** Launches a returning user with no interstitial or remove-ads prompt in the way. */
    private SharedPreferences launch(long sessions, int days) throws Exception {
        SharedPreferences prefs = returningUser(sessions, days);
        // With three days of use, the remove-ads prompt would otherwise open at launch and be the
        // dialog that shownDialog reports.
        prefs.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false).commit();
        // Disabling both placements keeps interstitial activities from replacing the main activity
        // during the test.
        adControl("route_list", false);
        adControl("favorites", false);
        host.launch();
        return prefs;
    }

    private boolean asked() throws Exception {
        // Each call re-reads the stored counts and answer, and the title check tells this dialog
        // apart from any other shown one.
        AppRatingUtil.showRatingDialog((FragmentActivity) host.activity());
        host.settle();
        return host.shownDialog() != null && host.screenText().contains("Rate SF Bus Times");
    }

    private void answer(int button) throws Exception {
        ((AlertDialog) host.shownDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addingAFavoriteAsksForARatingAndYesOpensTheStorePage() throws Exception {
        SharedPreferences prefs = launch(4, 3);
        // Starring the first visible stop's card is what triggers the prompt here; the wait then
        // gives the prompt time to appear.
        clickFirstCheckBox(host.activity().getWindow().getDecorView());
        host.perform("wait 8");
        String screen = host.screenText();
        assertTrue(screen, screen.contains("--- dialog\nRate SF Bus Times\n"));

        answer(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + host.activity().getPackageName(), store.getDataString());
        assertEquals("yes", prefs.getString(ANSWER, null));
        host.settle();
        assertFalse(asked());
    }

    @Test
    public void yesOnADeviceWithoutAStoreAppJustClosesTheDialog() throws Exception {
        SharedPreferences prefs = launch(4, 3);
        // Nothing here opens market: links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(asked());
        answer(DialogInterface.BUTTON_POSITIVE);
        host.settle();
        assertEquals("yes", prefs.getString(ANSWER, null));
        assertFalse(host.screenText(), host.screenText().contains("Rate SF Bus Times"));
    }

    @Test
    public void theThresholdsAreFourSessionsAndThreeDays() throws Exception {
        SharedPreferences prefs = launch(3, 3);
        assertFalse(asked());
        // Three sessions fail, four sessions with two days also fail, and four sessions with three
        // days pass, so both thresholds must be met.
        prefs.edit().putLong("PREFS_NUM_SESSIONS_KEY", 4).putInt("PREFS_NUM_DAYS_USED", 2).commit();
        assertFalse(asked());
        prefs.edit().putInt("PREFS_NUM_DAYS_USED", 3).commit();
        assertTrue(asked());
    }

    @Test
    public void laterAsksAgainAfterADayAndNoNeverAsksAgain() throws Exception {
        SharedPreferences prefs = launch(3, 3);
        prefs.edit().putLong("PREFS_NUM_SESSIONS_KEY", 4).commit();
        assertTrue(asked());
        answer(DialogInterface.BUTTON_NEUTRAL);
        host.settle();
        assertEquals("remind", prefs.getString(ANSWER, null));
        assertFalse(asked());
        long remindedAt = prefs.getLong("PREFS_USER_REMIND_TIME_REC_KEY", 0);
        // Moves the remind time back: 23 hours is still too soon to ask again, while 25 hours is
        // past the one-day wait.
        prefs.edit().putLong("PREFS_USER_REMIND_TIME_REC_KEY", remindedAt - 23 * 3600_000L).commit();
        assertFalse(asked());
        prefs.edit().putLong("PREFS_USER_REMIND_TIME_REC_KEY", remindedAt - 25 * 3600_000L).commit();
        assertTrue(asked());

        // The negative button means never, and no later prompt appears even though the remind time
        // has already passed.
        answer(DialogInterface.BUTTON_NEGATIVE);
        host.settle();
        assertEquals("never", prefs.getString(ANSWER, null));
        assertFalse(asked());
    }

    /** The star on the chosen stop's card. */
    private static boolean clickFirstCheckBox(View view) {
        // Searches depth-first in child order and counts only shown checkboxes, so hidden cards
        // are skipped and the first click ends the search.
        if (view instanceof CheckBox && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstCheckBox(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
