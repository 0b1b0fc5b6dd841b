/*
 * Static setters that assign the four injected dependencies of NearbyMapFragmentTab directly to
 * its fields, so those fields must stay non-private for these assignments to compile.
 */
package com.jalvenia.transportation.nearby;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.billing.BillingManager;

import org.greenrobot.eventbus.EventBus;

public final class NearbyMapFragmentTab_MembersInjector {

    /**
     * Each setter overwrites the field without checks; a null argument leaves that dependency
     * null.
     */
    public static void injectBillingManager(NearbyMapFragmentTab instance, BillingManager billingManager) {
        instance.billingManager = billingManager;
    }

    public static void injectEventBus(NearbyMapFragmentTab instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void injectFirebaseAnalytics(NearbyMapFragmentTab instance, FirebaseAnalytics analytics) {
        instance.analytics = analytics;
    }

    public static void injectSharedPreferences(NearbyMapFragmentTab instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
