// Stands in for Firebase Analytics (com.google.firebase:firebase-analytics, a release that still has
// setCurrentScreen): logs what the app reports, sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Logs every event and screen as a line of text. */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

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

    private void record(String entry) {
        Log.d(TAG, entry);
    }
}
