package com.jalvenia.transportation.infra.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;

/**
 * Keeps the activity as the context from which FirebaseAnalytics is obtained.
 */
public class ActivityModule {
    private BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    public FirebaseAnalytics createFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(activity);
    }
}
