/*
 * Declares what an activity-level injector offers: an analytics instance and one inject method per
 * activity type, on top of every app-wide getter inherited from AppComponent.
 * DaggerActivityComponent implements it by passing app-wide requests to a parent AppComponent and
 * analytics requests to an ActivityModule.
 */
package com.jalvenia.transportation.infra.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.StaleDataTransitionActivity;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.settings.SettingsActivity;

public interface ActivityComponent extends AppComponent {
    FirebaseAnalytics getFirebaseAnalytics();

    void injectSettingsActivity(SettingsActivity activity);

    void injectBusScheduleActivity(BusScheduleActivity activity);

    void injectBaseActivity(BaseActivity activity);

    void injectStaleDataTransitionActivity(StaleDataTransitionActivity activity);

    void injectRouteMapActivity(RouteMapActivity activity);

    void injectScheduleActivity(ScheduleActivity activity);

    void injectMoreRoutePredictionActivity(MoreRoutePredictionActivity activity);
}
