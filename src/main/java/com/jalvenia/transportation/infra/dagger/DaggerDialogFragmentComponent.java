/*
 * Exposes the parent ActivityComponent's objects to dialog-level code and injects them into dialog
 * fragments, a dialog manager and several activities. The component owns no providers or state
 * besides the parent reference. Every getter and every injection asks the parent for each object
 * at the moment it is needed, then passes the result through checkNotNullFromComponent, which
 * throws NullPointerException if the parent returns null. Each public inject method forwards to a
 * private populate method that sets fields one at a time through the target type's
 * MembersInjector. Whether two calls yield the same instance depends entirely on the parent.
 */
package com.jalvenia.transportation.infra.dagger;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleActivity_MembersInjector;
import com.jalvenia.transportation.StaleDataTransitionActivity;
import com.jalvenia.transportation.StaleDataTransitionActivity_MembersInjector;
import com.jalvenia.transportation.apprating.RateAppDialogFragment;
import com.jalvenia.transportation.apprating.RateAppDialogFragment_MembersInjector;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.billing.BillingFragment_MembersInjector;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment_MembersInjector;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.browse.SelectorFragment;
import com.jalvenia.transportation.browse.SelectorFragment_MembersInjector;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager_MembersInjector;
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

public final class DaggerDialogFragmentComponent implements DialogFragmentComponent {
  private final DaggerDialogFragmentComponent self = this;

  /**
   * The only source of objects for this component; set once in the constructor and never replaced,
   * so a component stays bound to the parent it was built with.
   */
  private final ActivityComponent activityComponent;

  /**
   * Private so instances come only from Builder.build, after it has checked that a parent was
   * supplied.
   */
  private DaggerDialogFragmentComponent(ActivityComponent activityComponent) {

    this.activityComponent = activityComponent;

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields are filled in statement order; if the second lookup throws, the fragment is left with
   * its event bus already set but no billing wrapper.
   */
  private BillingFragment populateBillingFragment(BillingFragment instance) {
    BillingFragment_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    BillingFragment_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(activityComponent.getYourBusIabWrapper()));
    return instance;
  }

  /**
   * Asks the parent four separate times and caches nothing here, so injecting two activities makes
   * eight parent calls.
   */
  private BusScheduleActivity populateBusScheduleActivity(BusScheduleActivity instance) {
    BusScheduleActivity_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(activityComponent.getYourBusIabWrapper()));
    BusScheduleActivity_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    BusScheduleActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    BusScheduleActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    return instance;
  }

  private FavoritesMovableDialogManager populateFavoritesMovableDialogManager(FavoritesMovableDialogManager instance) {
    FavoritesMovableDialogManager_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    return instance;
  }

  /**
   * The preferences-only populate methods differ only in which MembersInjector they call; adding a
   * dependency to a target means one more inject line fed from the parent.
   */
  private IapUpsellDialogFragment populateIapUpsellDialogFragment(IapUpsellDialogFragment instance) {
    IapUpsellDialogFragment_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    return instance;
  }

  private RateAppDialogFragment populateRateAppDialogFragment(RateAppDialogFragment instance) {
    RateAppDialogFragment_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    return instance;
  }

  /**
   * Five independent parent lookups, each able to throw, so a failure partway leaves the activity
   * with only the services looked up before it.
   */
  private RouteMapActivity populateRouteMapActivity(RouteMapActivity instance) {
    RouteMapActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    RouteMapActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    RouteMapActivity_MembersInjector.injectMbtaApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMbtaApiService()));
    RouteMapActivity_MembersInjector.injectMuniApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMuniApiService()));
    RouteMapActivity_MembersInjector.injectActransitApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getActransitApiService()));
    return instance;
  }

  private ScheduleActivity populateScheduleActivity(ScheduleActivity instance) {
    ScheduleActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    return instance;
  }

  private SelectorFragment populateSelectorFragment(SelectorFragment instance) {
    SelectorFragment_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    return instance;
  }

  private SettingsActivity populateSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(activityComponent.getYourBusIabWrapper()));
    return instance;
  }

  private StaleDataTransitionActivity populateStaleDataTransitionActivity(StaleDataTransitionActivity instance) {
    StaleDataTransitionActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    return instance;
  }

  /**
   * Public entry points only delegate; the populate methods return the instance, but it is
   * discarded here because injection changes the argument in place.
   */
  @Override
  public void injectSelectorFragment(SelectorFragment fragment) {
    populateSelectorFragment(fragment);
  }

  @Override
  public void injectSettingsActivity(SettingsActivity settingsActivity) {
    populateSettingsActivity(settingsActivity);
  }

  @Override
  public void injectBusScheduleActivity(BusScheduleActivity busScheduleActivity) {
    populateBusScheduleActivity(busScheduleActivity);
  }

  /**
   * Nothing is injected for this type, so the argument is never read; the two overrides that
   * follow behave the same way.
   */
  @Override
  public void injectBaseDialogFragment(BaseDialogFragment baseDialogFragment) {
    // No members to inject.
  }

  @Override
  public void injectBaseActivity(BaseActivity baseActivity) {
    // No members to inject.
  }

  @Override
  public void injectMoreRoutePredictionActivity(MoreRoutePredictionActivity moreRoutePredictionActivity) {
    // No members to inject.
  }

  /**
   * Each accessor re-exports the parent's object with only the null check added, so code holding
   * this component can reach every object the parent offers.
   */
  @Override
  public YourBusIabWrapper getYourBusIabWrapper() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getYourBusIabWrapper());
  }

  @Override
  public EventBus getEventBus() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getEventBus());
  }

  @Override
  public void injectFavoritesMovableDialogManager(FavoritesMovableDialogManager favoritesMovableDialogManager) {
    populateFavoritesMovableDialogManager(favoritesMovableDialogManager);
  }

  @Override
  public LocationHelper getLocationHelper() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getLocationHelper());
  }

  @Override
  public void injectIapUpsellDialogFragment(IapUpsellDialogFragment iapUpsellDialogFragment) {
    populateIapUpsellDialogFragment(iapUpsellDialogFragment);
  }

  /**
   * FirebaseAnalytics is exposed here, but no populate method in this component injects it into a
   * target.
   */
  @Override
  public FirebaseAnalytics getFirebaseAnalytics() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getFirebaseAnalytics());
  }

  @Override
  public void injectStaleDataTransitionActivity(StaleDataTransitionActivity staleDataTransitionActivity) {
    populateStaleDataTransitionActivity(staleDataTransitionActivity);
  }

  @Override
  public ActransitApiService getActransitApiService() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getActransitApiService());
  }

  @Override
  public BillingManager getBillingManager() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager());
  }

  @Override
  public void injectRouteMapActivity(RouteMapActivity routeMapActivity) {
    populateRouteMapActivity(routeMapActivity);
  }

  @Override
  public void injectBillingFragment(BillingFragment billingFragment) {
    populateBillingFragment(billingFragment);
  }

  @Override
  public void injectScheduleActivity(ScheduleActivity scheduleActivity) {
    populateScheduleActivity(scheduleActivity);
  }

  @Override
  public MuniApiService getMuniApiService() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getMuniApiService());
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences());
  }

  @Override
  public MbtaApiService getMbtaApiService() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getMbtaApiService());
  }

  @Override
  public void injectRateAppDialogFragment(RateAppDialogFragment rateAppDialogFragment) {
    populateRateAppDialogFragment(rateAppDialogFragment);
  }

  /**
   * activityComponent must be called before build(). Calling it again replaces the earlier component.
   */
  public static final class Builder {
    private ActivityComponent component;

    private Builder() {
    }

    /**
     * Null is rejected immediately with NullPointerException, so build can only fail when no
     * parent was supplied at all.
     */
    public Builder activityComponent(ActivityComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when no parent was set, instead of
     * creating a component that would fail on its first lookup.
     */
    public DialogFragmentComponent build() {
      Preconditions.checkBuilderRequirement(component, ActivityComponent.class);
      return new DaggerDialogFragmentComponent(component);
    }
  }
}
