package com.jalvenia.transportation;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.dagger.AppModule;
import com.jalvenia.transportation.infra.dagger.DaggerAppComponent;
import com.jalvenia.transportation.sfmuni.R;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Builds the AppComponent that every BaseActivity reads in onCreate. Application.onCreate finishes
 * before any activity is created.
 */
public class BusScheduleApplication extends Application {

    public static final Random random = new Random();
    private static final String TAG = BusScheduleApplication.class.getSimpleName();
    private static BusScheduleApplication instance = null;
    private boolean initialized = false;
    private AppComponent appComponent;

    public static BusScheduleApplication getInstance() {
        return instance;
    }

    private void init() {
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        init();
        super.onCreate();

        // Must come first: session recording and every activity's injection read
        // getAppComponent().
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        SharedPreferences prefs = getAppComponent().getSharedPreferences();
        // Runs once per process start, using the preferences from the component just built.
        SessionManager.recordSession(prefs);

        new FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, getString(R.string.flurry_key));

        // getInstance() returns null until onCreate reaches this line.
        instance = this;

        new RouteProviderMetaData();

        EventBusBuilder builder = EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .throwSubscriberException(true);
        try {
            builder.installDefaultEventBus();
        } catch (EventBusException e) {
            // A second Application in the same process (as in tests) finds the default bus set.
            Log.d(TAG, "default EventBus already installed");
        }

        // The default font path is resolved against the app's assets, so that file must exist
        // there.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }
}
