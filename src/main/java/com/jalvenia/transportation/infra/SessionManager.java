/*
 * Keeps two usage counters in SharedPreferences. The session count grows when a call comes more
 * than 30 minutes after the previous one, and the day count grows once per calendar day. Both
 * advance only when recordSession is called on each use.
 */
package com.jalvenia.transportation.infra;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Date;

public class SessionManager {
    private static final long MILLISECONDS_PER_MINUTE = 60 * 1000;
    private static final long SESSION_TIMEOUT_IN_MINUTES = 30;


    public static long getNumSessions(SharedPreferences prefs) {
        return prefs.getLong("PREFS_NUM_SESSIONS_KEY", 0);
    }

    public static void recordSession(SharedPreferences prefs) {
        long currentTime = System.currentTimeMillis();
        long numSessions = prefs.getLong("PREFS_NUM_SESSIONS_KEY", 0);
        long latestSessionTime = prefs.getLong("PREFS_LATEST_SESSION_TIME_KEY", currentTime);

        Date currentDate = new Date(currentTime);
        Date sessionTimeoutDate = new Date(latestSessionTime + (SESSION_TIMEOUT_IN_MINUTES * MILLISECONDS_PER_MINUTE));
        // A first-ever call finds no stored time, defaults it to now and counts nothing. With the
        // last call at 10:00, a call at 10:31 counts a new session, but one at exactly 10:30 does
        // not.
        if (currentDate.after(sessionTimeoutDate)) {
            prefs.edit().putLong("PREFS_NUM_SESSIONS_KEY", numSessions + 1).apply();
        }

        prefs.edit().putLong("PREFS_LATEST_SESSION_TIME_KEY", currentTime).apply();

        long lastUsedDate = prefs.getLong("PREFS_LAST_DATE_USED_KEY", currentTime);
        if (!DateUtils.isToday(lastUsedDate)) {
            int numDays = prefs.getInt("PREFS_NUM_DAYS_USED", 0);
            prefs.edit().putInt("PREFS_NUM_DAYS_USED", numDays + 1).apply();
        }
        prefs.edit().putLong("PREFS_LAST_DATE_USED_KEY", currentTime).apply();
    }
}
