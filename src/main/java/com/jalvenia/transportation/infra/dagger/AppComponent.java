/*
 * Lists the app-wide objects a component exposes: preferences, the event bus, billing objects, the
 * three transit API services and the location helper. AppModule has a create method for each of
 * them, and DaggerActivityComponent forwards every one of these getters to a parent of this type.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.util.LocationHelper;

import org.greenrobot.eventbus.EventBus;

public interface AppComponent {
    YourBusIabWrapper getYourBusIabWrapper();

    SharedPreferences getSharedPreferences();

    EventBus getEventBus();

    BillingManager getBillingManager();

    MbtaApiService getMbtaApiService();

    MuniApiService getMuniApiService();

    ActransitApiService getActransitApiService();

    LocationHelper getLocationHelper();
}
