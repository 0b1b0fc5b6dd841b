/*
 * Implements ActivityComponent on top of a parent AppComponent and an ActivityModule. Every
 * app-wide getter forwards to the parent and throws NullPointerException if the parent returns
 * null. getFirebaseAnalytics goes to the module through the analytics factory's static method.
 * Each inject method hands objects from the parent to that activity's MembersInjector static
 * setters, one call per field. Instances come only from Builder, which needs both the module and
 * the parent set before build.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleActivity_MembersInjector;
import com.jalvenia.transportation.StaleDataTransitionActivity;
import com.jalvenia.transportation.StaleDataTransitionActivity_MembersInjector;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.map.RouteMapActivity_MembersInjector;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity_MembersInjector;
import com.jalvenia.transportation.settings.SettingsActivity;
import com.jalvenia.transportation.settings.SettingsActivity_MembersInjector;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unchecked")
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * The source of every app-wide object. This component keeps no instances of its own, so the
   * parent decides whether repeated requests share an object.
   */
  private final AppComponent appComponent;

  /**
   * Used only by getFirebaseAnalytics, which asks it afresh on each call.
   */
  private final ActivityModule activityModule;

  private final DaggerActivityComponent activityComponent;

  /**
   * Private, so Builder, after its checks, is the only way to create a component.
   */
  private DaggerActivityComponent(ActivityModule activityModuleParam,
      AppComponent appComponentParam) {
    this.activityComponent = this;
    this.appComponent = appComponentParam;
    this.activityModule = activityModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectSettingsActivity(SettingsActivity activity) {
    injectSettingsActivityMembers(activity);
  }

  @Override
  public void injectBusScheduleActivity(BusScheduleActivity activity) {
    injectBusScheduleActivityMembers(activity);
  }

  /**
   * Returns without setting anything on the activity, as injectMoreRoutePredictionActivity also
   * does.
   */
  @Override
  public void injectBaseActivity(BaseActivity activity) {
  }

  @Override
  public void injectStaleDataTransitionActivity(StaleDataTransitionActivity activity) {
    injectStaleDataTransitionActivityMembers(activity);
  }

  @Override
  public void injectRouteMapActivity(RouteMapActivity activity) {
    injectRouteMapActivityMembers(activity);
  }

  @Override
  public void injectScheduleActivity(ScheduleActivity activity) {
    injectScheduleActivityMembers(activity);
  }

  @Override
  public void injectMoreRoutePredictionActivity(MoreRoutePredictionActivity activity) {
  }

  @Override
  public YourBusIabWrapper getYourBusIabWrapper() {
    // Each getter asks the parent anew rather than caching, and checkNotNullFromComponent turns a
    // null from the parent into a NullPointerException.
    return Preconditions.checkNotNullFromComponent(appComponent.getYourBusIabWrapper());
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return Preconditions.checkNotNullFromComponent(appComponent.getSharedPreferences());
  }

  @Override
  public EventBus getEventBus() {
    return Preconditions.checkNotNullFromComponent(appComponent.getEventBus());
  }

  @Override
  public BillingManager getBillingManager() {
    return Preconditions.checkNotNullFromComponent(appComponent.getBillingManager());
  }

  @Override
  public MbtaApiService getMbtaApiService() {
    return Preconditions.checkNotNullFromComponent(appComponent.getMbtaApiService());
  }

  @Override
  public MuniApiService getMuniApiService() {
    return Preconditions.checkNotNullFromComponent(appComponent.getMuniApiService());
  }

  @Override
  public ActransitApiService getActransitApiService() {
    return Preconditions.checkNotNullFromComponent(appComponent.getActransitApiService());
  }

  @Override
  public LocationHelper getLocationHelper() {
    return Preconditions.checkNotNullFromComponent(appComponent.getLocationHelper());
  }

  @Override
  public FirebaseAnalytics getFirebaseAnalytics() {
    // Goes through the static provider method, so no Provider object is created; each call runs
    // FirebaseAnalytics.getInstance for the module's activity.
    return ActivityModule_FireBaseAnalyticsFactory.provideFirebaseAnalytics(activityModule);
  }

  private BusScheduleActivity injectBusScheduleActivityMembers(BusScheduleActivity instance) {
    // Fields are set one after another in this order, each with its own request to the parent. If
    // a later getter returns null, the exception leaves the fields already set in place.
    BusScheduleActivity_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(appComponent.getYourBusIabWrapper()));
    BusScheduleActivity_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(appComponent.getSharedPreferences()));
    BusScheduleActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getBillingManager()));
    BusScheduleActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(appComponent.getEventBus()));
    return instance;
  }

  private RouteMapActivity injectRouteMapActivityMembers(RouteMapActivity instance) {
    // RouteMapActivity gets the billing manager, the bus and all three transit API services, each
    // fetched separately from the parent.
    RouteMapActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getBillingManager()));
    RouteMapActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(appComponent.getEventBus()));
    RouteMapActivity_MembersInjector.injectMbtaApiService(instance, Preconditions.checkNotNullFromComponent(appComponent.getMbtaApiService()));
    RouteMapActivity_MembersInjector.injectMuniApiService(instance, Preconditions.checkNotNullFromComponent(appComponent.getMuniApiService()));
    RouteMapActivity_MembersInjector.injectActransitApiService(instance, Preconditions.checkNotNullFromComponent(appComponent.getActransitApiService()));
    return instance;
  }

  private ScheduleActivity injectScheduleActivityMembers(ScheduleActivity instance) {
    ScheduleActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(appComponent.getBillingManager()));
    return instance;
  }

  /**
   * SettingsActivity, ScheduleActivity and StaleDataTransitionActivity each get a single field:
   * the billing wrapper, the billing manager and the event bus respectively.
   */
  private SettingsActivity injectSettingsActivityMembers(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(appComponent.getYourBusIabWrapper()));
    return instance;
  }

  private StaleDataTransitionActivity injectStaleDataTransitionActivityMembers(StaleDataTransitionActivity instance) {
    StaleDataTransitionActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(appComponent.getEventBus()));
    return instance;
  }

  /**
   * Collects the two required inputs. The setters reject null at once, and build checks that
   * neither was skipped.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private ActivityModule activityModule;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Calling a setter twice keeps only the last value.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // A missing input throws IllegalStateException naming the class. For example,
      // builder().appComponent(app).build() fails on ActivityModule before the parent is checked.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // The result is typed as the interface, so callers see only ActivityComponent methods.
      return new DaggerActivityComponent(activityModule, appComponent);
    }
  }
}
