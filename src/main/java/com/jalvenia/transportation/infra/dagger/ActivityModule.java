/*
 * Holds one activity and returns FirebaseAnalytics.getInstance for that activity on each
 * createFirebaseAnalytics call.
 */
package com.jalvenia.transportation.infra.dagger;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityModule {
    private Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public FirebaseAnalytics createFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(activity);
    }
}
