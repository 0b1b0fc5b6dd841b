/*
 * Exposes the parent ActivityComponent's objects to fragment-level code and injects them into the
 * main tab fragments and several activities. Almost every value is fetched from the parent at the
 * moment of injection and checked with checkNotNullFromComponent, which throws
 * NullPointerException on a null result. The one object this component owns is a
 * RouteListShowcase, built lazily through DoubleCheck from a preferences provider that an adapter
 * class backs with the parent. It is created at most once per component and shared by every
 * RouteListFragment injected through it. Public inject methods forward to private populate methods
 * that set fields one at a time through each type's MembersInjector.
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
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.browse.RouteListFragment_MembersInjector;
import com.jalvenia.transportation.browse.RouteListShowcase;
import com.jalvenia.transportation.browse.RouteListShowcase_Factory;
import com.jalvenia.transportation.favorite.FavoritesFragment;
import com.jalvenia.transportation.favorite.FavoritesFragment_MembersInjector;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment_MembersInjector;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.map.RouteMapActivity_MembersInjector;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment_MembersInjector;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab_MembersInjector;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.schedules.ScheduleActivity_MembersInjector;
import com.jalvenia.transportation.settings.SettingsActivity;
import com.jalvenia.transportation.settings.SettingsActivity_MembersInjector;
import com.jalvenia.transportation.util.LocationHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DaggerFragmentComponent implements FragmentComponent {
  /**
   * Adapter over the parent's getSharedPreferences; it feeds only the showcase factory, while the
   * populate methods call the parent directly.
   */
  private Provider<SharedPreferences> preferencesProvider;

  /**
   * Scoped to this component instance: a second DaggerFragmentComponent built from the same parent
   * gets its own showcase.
   */
  private Provider<RouteListShowcase> routeListShowcaseProvider;

  private final DaggerFragmentComponent self = this;

  private final ActivityComponent activityComponent;

  /**
   * The field is assigned first, although initialize takes the parent as a parameter and does not
   * read the field.
   */
  private DaggerFragmentComponent(ActivityComponent activityComponent) {

    this.activityComponent = activityComponent;

    initialize(activityComponent);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only wires providers together; the showcase itself is not built here, because DoubleCheck
   * defers the factory call until the first get.
   */
  private void initialize(final ActivityComponent activityComponentParam) {
    this.preferencesProvider = new ActivityComponentSharedPreferencesProvider(activityComponentParam);
    // Wrapping in DoubleCheck makes the first get build the showcase and every later get return
    // it; without the wrapper, each RouteListFragment injection would call the factory again.
    this.routeListShowcaseProvider = DoubleCheck.provider(RouteListShowcase_Factory.create(preferencesProvider));
  }

  /**
   * Four separate parent lookups with nothing cached here, so injecting two activities asks the
   * parent eight times.
   */
  private BusScheduleActivity populateBusScheduleActivity(BusScheduleActivity instance) {
    BusScheduleActivity_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(activityComponent.getYourBusIabWrapper()));
    BusScheduleActivity_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    BusScheduleActivity_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    BusScheduleActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    return instance;
  }

  /**
   * Seven parent lookups in statement order, including FirebaseAnalytics and all three transit API
   * services; if one throws, the fields set before it stay set and the rest stay unassigned.
   */
  private FavoritesFragment populateFavoritesFragment(FavoritesFragment instance) {
    FavoritesFragment_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    FavoritesFragment_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    FavoritesFragment_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    FavoritesFragment_MembersInjector.injectFirebaseAnalytics(instance, Preconditions.checkNotNullFromComponent(activityComponent.getFirebaseAnalytics()));
    FavoritesFragment_MembersInjector.injectMbtaApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMbtaApiService()));
    FavoritesFragment_MembersInjector.injectMuniApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMuniApiService()));
    FavoritesFragment_MembersInjector.injectActransitApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getActransitApiService()));
    return instance;
  }

  private MainTabHolderFragment populateMainTabHolderFragment(MainTabHolderFragment instance) {
    MainTabHolderFragment_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    MainTabHolderFragment_MembersInjector.injectFirebaseAnalytics(instance, Preconditions.checkNotNullFromComponent(activityComponent.getFirebaseAnalytics()));
    return instance;
  }

  /**
   * Receives the billing manager, event bus and the three API services, but no preferences or
   * FirebaseAnalytics.
   */
  private MoreRoutePredictionFragment populateMoreRoutePredictionFragment(MoreRoutePredictionFragment instance) {
    MoreRoutePredictionFragment_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    MoreRoutePredictionFragment_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    MoreRoutePredictionFragment_MembersInjector.injectMbtaApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMbtaApiService()));
    MoreRoutePredictionFragment_MembersInjector.injectMuniApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMuniApiService()));
    MoreRoutePredictionFragment_MembersInjector.injectActransitApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getActransitApiService()));
    return instance;
  }

  private NearbyMapFragmentTab populateNearbyMapFragmentTab(NearbyMapFragmentTab instance) {
    NearbyMapFragmentTab_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    NearbyMapFragmentTab_MembersInjector.injectBillingManager(instance, Preconditions.checkNotNullFromComponent(activityComponent.getBillingManager()));
    NearbyMapFragmentTab_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    NearbyMapFragmentTab_MembersInjector.injectFirebaseAnalytics(instance, Preconditions.checkNotNullFromComponent(activityComponent.getFirebaseAnalytics()));
    return instance;
  }

  /**
   * The only populate method that mixes sources: the showcase comes from this component's cached
   * provider, while the other seven values come from the parent. The first RouteListFragment
   * injected triggers construction of the showcase from the preferences provider.
   */
  private RouteListFragment populateRouteListFragment(RouteListFragment instance) {
    RouteListFragment_MembersInjector.injectSharedPreferences(instance, Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences()));
    RouteListFragment_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    RouteListFragment_MembersInjector.injectFirebaseAnalytics(instance, Preconditions.checkNotNullFromComponent(activityComponent.getFirebaseAnalytics()));
    // Every RouteListFragment injected by this component receives this same instance, and it skips
    // checkNotNullFromComponent because it is not a parent lookup.
    RouteListFragment_MembersInjector.injectRouteListShowcase(instance, routeListShowcaseProvider.get());
    RouteListFragment_MembersInjector.injectLocationHelper(instance, Preconditions.checkNotNullFromComponent(activityComponent.getLocationHelper()));
    RouteListFragment_MembersInjector.injectMbtaApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMbtaApiService()));
    RouteListFragment_MembersInjector.injectMuniApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getMuniApiService()));
    RouteListFragment_MembersInjector.injectActransitApiService(instance, Preconditions.checkNotNullFromComponent(activityComponent.getActransitApiService()));
    return instance;
  }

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

  private SettingsActivity populateSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectYourBusIabWrapper(instance, Preconditions.checkNotNullFromComponent(activityComponent.getYourBusIabWrapper()));
    return instance;
  }

  private StaleDataTransitionActivity populateStaleDataTransitionActivity(StaleDataTransitionActivity instance) {
    StaleDataTransitionActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNullFromComponent(activityComponent.getEventBus()));
    return instance;
  }

  /**
   * Public entry points only delegate; they discard the returned instance because injection
   * changes the argument in place.
   */
  @Override
  public void injectSettingsActivity(SettingsActivity settingsActivity) {
    populateSettingsActivity(settingsActivity);
  }

  @Override
  public void injectBusScheduleActivity(BusScheduleActivity busScheduleActivity) {
    populateBusScheduleActivity(busScheduleActivity);
  }

  /**
   * Nothing is injected for this type, so the argument is never read; the
   * MoreRoutePredictionActivity override below behaves the same.
   */
  @Override
  public void injectBaseActivity(BaseActivity baseActivity) {
    // No members to inject.
  }

  @Override
  public void injectNearbyMapFragmentTab(NearbyMapFragmentTab nearbyMapFragmentTab) {
    populateNearbyMapFragmentTab(nearbyMapFragmentTab);
  }

  @Override
  public void injectMoreRoutePredictionActivity(MoreRoutePredictionActivity moreRoutePredictionActivity) {
    // No members to inject.
  }

  /**
   * Accessors re-export the parent's objects with only a null check added; the local showcase is
   * not reachable through any getter.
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
  public LocationHelper getLocationHelper() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getLocationHelper());
  }

  @Override
  public void injectMoreRoutePredictionFragment(MoreRoutePredictionFragment moreRoutePredictionFragment) {
    populateMoreRoutePredictionFragment(moreRoutePredictionFragment);
  }

  @Override
  public void injectFavoritesFragment(FavoritesFragment favoritesFragment) {
    populateFavoritesFragment(favoritesFragment);
  }

  /**
   * Unlike the dialog component, this component also injects FirebaseAnalytics into the favorites,
   * main tab, nearby map and route list fragments.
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
  public void injectScheduleActivity(ScheduleActivity scheduleActivity) {
    populateScheduleActivity(scheduleActivity);
  }

  @Override
  public MuniApiService getMuniApiService() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getMuniApiService());
  }

  @Override
  public void injectMainTabHolderFragment(MainTabHolderFragment mainTabHolderFragment) {
    populateMainTabHolderFragment(mainTabHolderFragment);
  }

  @Override
  public void injectRouteListFragment(RouteListFragment routeListFragment) {
    populateRouteListFragment(routeListFragment);
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences());
  }

  @Override
  public MbtaApiService getMbtaApiService() {
    return Preconditions.checkNotNullFromComponent(activityComponent.getMbtaApiService());
  }

  /**
   * Turns the parent's getter into a Provider so it can feed a factory; each get() asks the parent
   * again and applies the same null check as the getters.
   */
  private static final class ActivityComponentSharedPreferencesProvider implements Provider<SharedPreferences> {
    private final ActivityComponent activityComponent;

    ActivityComponentSharedPreferencesProvider(ActivityComponent activityComponent) {
      this.activityComponent = activityComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNullFromComponent(activityComponent.getSharedPreferences());
    }
  }

  /**
   * activityComponent must be called before build(). A second call replaces the first component.
   */
  public static final class Builder {
    private ActivityComponent component;

    private Builder() {
    }

    /**
     * Null is rejected here with NullPointerException, so build fails only when no parent was ever
     * passed.
     */
    public Builder activityComponent(ActivityComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when the parent is missing; the new
     * component runs initialize before it is returned.
     */
    public FragmentComponent build() {
      Preconditions.checkBuilderRequirement(component, ActivityComponent.class);
      return new DaggerFragmentComponent(component);
    }
  }
}
