/*
 * Builds the app-wide objects: one Retrofit client per transit API, each with its own Gson setup,
 * plus preferences, billing objects, the event bus and the location helper. Most methods build a
 * fresh object on every call. createEventBus and provideSharedPreferences instead return whatever
 * the library or the platform hands back. The AppModule_Provide factory classes call these methods
 * and pass in the dependencies that some of them take.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.google.gson.typeadapters.UtcDateTypeAdapter;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.gson.ActransitDateTypeAdapter;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaRouteIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaStopIncludeInfo;
import com.jalvenia.transportation.infra.network.responses.mbta.MbtaTripIncludeInfo;
import com.jalvenia.transportation.util.LocationHelper;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppModule {

    private BusScheduleApplication application;

    public AppModule(BusScheduleApplication application) {
        this.application = application;
    }

    public MuniApiService createMuniApiService() {
        // Dates in Muni responses are read with UtcDateTypeAdapter; all other fields use Gson's
        // default mapping.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
                .create();
        Retrofit muniRetrofit = new Retrofit.Builder()
                .baseUrl("https://muni-api.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return muniRetrofit.create(MuniApiService.class);
    }

    public ActransitApiService createActransitApiService() {
        // AC Transit dates go through ActransitDateTypeAdapter instead of the UTC adapter that the
        // other two services use.
        ActransitDateTypeAdapter parser = new ActransitDateTypeAdapter();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, parser)
                .create();
        // Retrofit rejects a base URL whose path does not end in "/", so the trailing slash after
        // "transit" is required. Relative endpoint paths are resolved under it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.actransit.org/transit/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(ActransitApiService.class);
    }

    public SharedPreferences provideSharedPreferences() {
        // The "prefs" name must stay the same, or stored values are no longer found.
        return application.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public BillingManager createBillingManager(SharedPreferences prefs) {
        return new BillingManager(prefs);
    }

    public EventBus createEventBus() {
        // Returns the library's process-wide default bus, so every caller shares the same instance
        // and the same subscribers.
        return EventBus.getDefault();
    }

    public YourBusIabWrapper createYourBusIabWrapper(SharedPreferences prefs, EventBus bus, BillingManager billingManager) {
        return new YourBusIabWrapper(application, prefs, bus, billingManager);
    }

    public LocationHelper createLocationHelper() {
        return new LocationHelper(this.application);
    }

    public MbtaApiService createMbtaApiService() {
        // Picks the subtype of each included item by its "type" field. The labels "route", "stop"
        // and "trip" map to the three registered classes, and any other label fails
        // deserialization with a JsonParseException.
        RuntimeTypeAdapterFactory<MbtaIncludeInfo> includedTypeAdapter =
                RuntimeTypeAdapterFactory.of(MbtaIncludeInfo.class, "type")
                        .registerSubtype(MbtaRouteIncludeInfo.class, "route")
                        .registerSubtype(MbtaStopIncludeInfo.class, "stop")
                        .registerSubtype(MbtaTripIncludeInfo.class, "trip");
        UtcDateTypeAdapter utcDateTypeAdapter = new UtcDateTypeAdapter();
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(includedTypeAdapter)
                .registerTypeAdapter(Date.class, utcDateTypeAdapter)
                .create();
        // This base URL has no path, which Retrofit accepts without a trailing slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api-v3.mbta.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(MbtaApiService.class);
    }
}
