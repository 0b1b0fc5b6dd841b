// Stands in for Firebase Analytics (com.google.firebase:firebase-analytics, a release that still has
// setCurrentScreen): records and logs what the app reports, sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps every logged event and screen, in order, as a line of text (see {@link #getRecordedForTest}). */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder entry = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                entry.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        record(entry.toString());
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride
                : activity != null ? activity.getClass().getSimpleName() : null;
        record("screen " + screenName + " (" + screenClass + ")");
    }

    /** TEST ONLY: what has been recorded so far, e.g. "event Rate_Yes" or "screen RouteListFragment (...)". */
    public List<String> getRecordedForTest() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    private void record(String entry) {
        recorded.add(entry);
        Log.d(TAG, entry);
    }
}
