/*
 * Shows the rate-app dialog at most once at a time, and only when counters in the private "prefs"
 * SharedPreferences file allow it.
 */
package com.jalvenia.transportation.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.apprating.RateAppDialogFragment;

import java.util.Date;

public class AppRatingUtil {

  public static void showRatingDialog(FragmentActivity activity) {

    final boolean shouldShow = shouldShowRatingPrompt(activity);

    // The tag lookup stops a second dialog from stacking on one that is already shown, for example
    // after a repeat call.
    if (shouldShow && activity.getSupportFragmentManager().findFragmentByTag(RateAppDialogFragment.TAG) == null) {
      new RateAppDialogFragment().show(activity.getSupportFragmentManager(), RateAppDialogFragment.TAG);
      FlurryAgent.logEvent("RateMe");
      Analytics.logEvent("Rate", "Rate_Shown");
    }
  }

  /** Returns true if app rating dialog should be shown. */
  private static boolean shouldShowRatingPrompt(Context context) {
    SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    // When no response has been stored, the default "n/a" matches none of the cases below, so only
    // the usage thresholds decide.
    String response = sp.getString("PREFS_USER_RATE_ME_RESP_KEY", "n/a");

    if ("never".equals(response)) {
      return false;
    } else if ("yes".equals(response)) {
      return false;
    }

    // check if sessions and days used are reached to specific value
    final long sessionCount = sp.getLong("PREFS_NUM_SESSIONS_KEY", 0L);
    final int daysUsed = sp.getInt("PREFS_NUM_DAYS_USED", 0);

    long now = System.currentTimeMillis();
    // After "remind", the usage thresholds are skipped. The prompt returns only once more than a
    // day, 86,400,000 ms, has passed since the stored time. A missing time defaults to now, which
    // gives false.
    if ("remind".equals(response)) {
      long remindTime = sp.getLong("PREFS_USER_REMIND_TIME_REC_KEY", now);
      Date nowDate = new Date(now);
      Date remindDate = new Date(remindTime + 1000 * 60 * 60 * 24);
      return nowDate.after(remindDate);
    }

    // Both thresholds are strict, so the prompt needs at least 3 days and 4 sessions. For example,
    // 3 days with 4 sessions shows it, and 2 days with 10 sessions does not.
    if (daysUsed > 2 && sessionCount > 3) {
      return true;
    }

    return false;
  }

}
