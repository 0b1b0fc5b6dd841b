/*
 * Builds the application-wide object graph from an AppModule and hands out its shared objects.
 * initialize wraps each AppModule factory in DoubleCheck.provider, so an object is created lazily
 * on its first getter call and the same instance is returned for the life of this component. The
 * in-app billing wrapper is built from the same preferences, event bus and billing manager
 * providers that the getters expose, so it shares those instances with every other caller.
 * Construction goes only through Builder, which insists on a non-null module.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerAppComponent implements AppComponent {
    private Provider<SharedPreferences> preferencesProvider;

    private Provider<BillingManager> billingManagerProvider;

    private Provider<EventBus> eventBusProvider;

    private Provider<YourBusIabWrapper> iabWrapperProvider;

    private Provider<LocationHelper> locationHelperProvider;

    private Provider<MbtaApiService> mbtaApiProvider;

    private Provider<ActransitApiService> actransitApiProvider;

    private Provider<MuniApiService> muniApiProvider;

    private final DaggerAppComponent self = this;

    /**
     * Private so that a component can only come from Builder.build, which has already checked the
     * module.
     */
    private DaggerAppComponent(AppModule appModule) {

        initialize(appModule);

    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(AppModule appModuleParam) {
        // preferencesProvider is assigned inside the argument list, so it is set before the
        // billing manager factory receives it and before the wrapper line below reads it.
        this.billingManagerProvider = DoubleCheck.provider(AppModule_ProvideBillingManagerFactory.create(appModuleParam, preferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam))));
        this.eventBusProvider = DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(appModuleParam));
        // Needs preferencesProvider, eventBusProvider and billingManagerProvider already assigned;
        // moving this line above any of them would hand the factory a null provider.
        this.iabWrapperProvider = DoubleCheck.provider(AppModule_ProvideYourbusIabWrapperFactory.create(appModuleParam, preferencesProvider, eventBusProvider, billingManagerProvider));
        this.locationHelperProvider = DoubleCheck.provider(AppModule_ProvideLocationHelperFactory.create(appModuleParam));
        this.mbtaApiProvider = DoubleCheck.provider(AppModule_ProvideMbtaApiFactory.create(appModuleParam));
        this.actransitApiProvider = DoubleCheck.provider(AppModule_ProvideActranstiApiServiceFactory.create(appModuleParam));
        this.muniApiProvider = DoubleCheck.provider(AppModule_ProvideMuniApiServiceFactory.create(appModuleParam));
    }

    @Override
    public YourBusIabWrapper getYourBusIabWrapper() {
        // Each getter reads its cached provider: the first call constructs the object through the
        // AppModule factory, and later calls return that same instance.
        return iabWrapperProvider.get();
    }

    @Override
    public EventBus getEventBus() {
        return eventBusProvider.get();
    }

    @Override
    public LocationHelper getLocationHelper() {
        return locationHelperProvider.get();
    }

    @Override
    public ActransitApiService getActransitApiService() {
        return actransitApiProvider.get();
    }

    @Override
    public BillingManager getBillingManager() {
        return billingManagerProvider.get();
    }

    @Override
    public MuniApiService getMuniApiService() {
        return muniApiProvider.get();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return preferencesProvider.get();
    }

    @Override
    public MbtaApiService getMbtaApiService() {
        return mbtaApiProvider.get();
    }


    public static final class Builder {
        private AppModule module;

        private Builder() {
        }

        public Builder appModule(AppModule module) {
            // A null module is rejected here with NullPointerException rather than being found
            // later at build time.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Fails if appModule was never called. No component can exist without an AppModule.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(module, AppModule.class);
            return new DaggerAppComponent(module);
        }
    }
}
