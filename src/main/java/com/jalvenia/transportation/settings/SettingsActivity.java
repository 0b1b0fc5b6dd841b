package com.jalvenia.transportation.settings;

import android.os.Bundle;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.OldSettingsActivity;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.dagger.ActivityModule;
import com.jalvenia.transportation.infra.dagger.DaggerActivityComponent;

/**
 * Settings screen opened from the main menu. It shows OldSettingsActivity's preference screen and
 * returns to the bus schedule on back or home; the activity component fills its fields.
 */
public class SettingsActivity extends OldSettingsActivity {

    YourBusIabWrapper yourBusIabWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected before the preference screen is built, as BaseActivity does for its subclasses.
        DaggerActivityComponent.builder()
                .appComponent(((BusScheduleApplication) getApplicationContext()).getAppComponent())
                .activityModule(new ActivityModule(this))
                .build()
                .injectSettingsActivity(this);
        super.onCreate(savedInstanceState);
    }
}
