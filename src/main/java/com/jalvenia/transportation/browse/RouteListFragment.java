/*
 * Drives the browse tab, where the user picks a route, then a direction, then a stop, and sees
 * live arrival predictions for that stop. The choices flow through chained cursor loaders: the
 * route list (loader 4) fills the direction list (10), which fills the stop list (11), which then
 * starts the prediction loader (5). Selector dialogs post selection events on the EventBus; each
 * handler resets the choices below it and restarts the next loader in the chain. After each
 * prediction load the tab schedules a 10 s refresh, and either an interstitial ad or a delayed
 * rating prompt. The three selection indexes are saved to SharedPreferences on pause and read back
 * on create and resume. A background task looks up whether the current stop is a favorite.
 */
package com.jalvenia.transportation.browse;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.databinding.FragmentRouteListBinding;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.loaders.TweetLoader;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.infra.tasks.UpdateFavoriteTask;
import com.jalvenia.transportation.map.RouteMapActivity;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.BasicFavoriteStop;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.model.Tweet;
import com.jalvenia.transportation.schedules.ScheduleActivity;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AdScheduleHelper;
import com.jalvenia.transportation.util.AgencyUtil;
import com.jalvenia.transportation.util.AppRatingUtil;
import com.jalvenia.transportation.util.LocationHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RouteListFragment extends BaseFragment<BrowseFragmentViewModel,FragmentRouteListBinding> implements
        MainTabHolderFragment.ViewPagerUpdate, SelectorFragment.AgencyData,
        BrowseFragmentViewModel.BrowsePanelListeners,
        PredictionViewModel.PredictionPanelListeners {
    /**
     * Also used as the log tag in shouldShowInterstitial.
     */
    public static final String FRAGMENT_TAG = RouteListFragment.class.getSimpleName();
    private static final  String LOG_TAG = RouteListFragment.class.getSimpleName();
    /**
     * The callbacks and runnables are held in fields so the same instance is passed to every
     * restartLoader call, and handler.removeCallbacks can match what was posted, since it matches
     * by instance.
     */
    private final LoaderManager.LoaderCallbacks<List<RoutePrediction>> predictionLoaderCallbacks = new PredictionLoaderCallbacks();
    private final Runnable autoRefreshRunnable = new AutoRefreshRunnable();
    private final LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks = new CursorLoaderCallbacks();
    private final AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdQualifiedListener();
    /**
     * Kept in a field so the dialog's own OK listener can dismiss it.
     */
    AlertDialog migrationDialog;
    @BindView(R.id.adview_progress)
    View adviewProgress;
    @BindView(R.id.prediction_progress)
    CircularProgressBar mPredictionProgress;
    /**
     * These unassigned fields are filled by injectRouteListFragment in onInjectionComplete;
     * onCreate registers with eventBus and reads preferences, so injection must finish before
     * then.
     */
    SharedPreferences preferences;
    EventBus eventBus;
    FirebaseAnalytics analytics;

    RouteListShowcase showcase;
    LocationHelper locationHelper;

    MbtaApiService mbtaApiService;
    MuniApiService muniApiService;
    ActransitApiService actransitApiService;

    /**
     * The current selection; routeIndex, directionIndex and stopIndex are row positions in the
     * matching cursors.
     */
    private Route route;
    private String routeTag;
    private String routeTitle;
    private Direction direction;
    private String stopTag;
    private String stopTitle;
    private Stop stop;
    private double[] stopCoordinates;
    private Cursor routeCursor;
    private Cursor directionCursor;
    private int routeIndex;
    private int directionIndex;
    /**
     * AdapterView.INVALID_POSITION means no stop was chosen, so selectStopFromCursor picks the
     * stop nearest the last known location.
     */
    private int stopIndex;
    private Cursor stopCursor;
    private PredictionViewModel predictionViewModel = new PredictionViewModel();
    private AdControl adControl;
    /**
     * Set once the ad-control cursor (loader 16) has arrived; showAdIfQualified does nothing until
     * then.
     */
    private boolean adControlReady;
    /**
     * Set after the first prediction load that finishes while resumed, so that onResume restarts
     * the refresh loop.
     */
    private boolean autoRefreshEnabled;
    private boolean screenTracked;
    /**
     * The latest favorite lookup, kept so a newer lookup can cancel it before a stale result
     * overwrites the flag.
     */
    private AsyncTask<Void, Void, Boolean> favoriteTask;
    private Unbinder unbinder;
    /**
     * Posted with a delay, so it checks isResumed before opening the dialog in case the user has
     * left the screen.
     */
    private Runnable ratingPromptRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                AppRatingUtil.showRatingDialog(getActivity());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_route_list;
    }

    @Override
    public void onBindingReady() {
        // Registers this fragment and the prediction view model with the layout binding.
        binding.setVariable(4, this);
        binding.setVariable(10, this);
        binding.setVariable(20,predictionViewModel);
    }

    @Override
    protected String getAdUnitId() {
        return BusScheduleApplication.getInstance().getString(R.string.routes_interstitial_ad_unit_id);
    }

    @Override
    public void onInjectionComplete() {
        fragmentComponent.injectRouteListFragment(this);
    }

    @Override
    protected boolean shouldShowInterstitial() {
        // The cast requires the parent to be MainTabHolderFragment. The interstitial is shown only
        // when this tab is the visible page, and the spinner that showAdIfQualified made visible
        // is hidden first.
        boolean isFragmentCurrent = ((MainTabHolderFragment) getParentFragment()).isCurrentFragment(this);
        if (isFragmentCurrent) {
            Log.d(FRAGMENT_TAG, "Showing interstitial from " + FRAGMENT_TAG);
            adviewProgress.setVisibility(View.GONE);
        } else {
            Log.d(FRAGMENT_TAG, "Not showing interstitial from loaded ad " + FRAGMENT_TAG);
        }
        return isFragmentCurrent;
    }

    @Override
    public void onFavoriteClicked() {
        // The view model's favorite flag is taken as the new state: true writes the stop with flag
        // 1 and a "added" snackbar, false writes flag 0 and a "removed" snackbar.
        boolean added = predictionViewModel.favorite.get();
        // Nothing is stored unless route, direction and stop tag are all known, but the rating
        // prompt is rescheduled either way.
        if (stop != null && stop.getTag() != null && routeTag != null && direction != null) {
            if (isResumed() && stopTitle != null && getView() != null) {
                String snackbarTxt = String.format(getString(added ? R.string.added_to_favorites : R.string.removed_from_favorites), stopTitle);
                // Duration given in milliseconds (8 s).
                Snackbar snackbar = Snackbar.make(getView(), snackbarTxt, 8000);
                TextView snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackTextView.setTextColor(Color.WHITE);
                snackbar.show();
            }

            BasicFavoriteStop favoriteStop = new BasicFavoriteStop(routeTag, direction.getTag(), this.stop.getTag(), added ? 1 : 0,-1);
            new UpdateFavoriteTask(BusScheduleApplication.getInstance().getContentResolver(), eventBus).execute(favoriteStop);
            if (added) {
                Analytics.logEvent("Favorite", "Favorite_Add");
            } else {
                Analytics.logEvent("Favorite", "Favorite_Remove");
            }
        }
        rescheduleRatingPrompt();
    }

    private void rescheduleRatingPrompt() {
        // Removing before posting keeps a single pending prompt 7 s after the last action. For
        // example, favorite taps at 0 s and 5 s give one prompt at 12 s.
        handler.removeCallbacks(ratingPromptRunnable);
        handler.postDelayed(ratingPromptRunnable, 7000);
    }

    @Override
    public void onPageDeselected() {
        screenTracked = false;
        if (isAdded()) {
            // Drops an ad check that is still pending once the user swipes away from this tab.
            handler.removeCallbacks(adQualifiedListener);
        }
    }

    @Override
    public void onStopClicked() {
        // Opens the stop selector only when the stop list has loaded and no selector dialog is
        // already showing, found by its tag.
        if (isResumed() && stopCursor!=null &&
                getChildFragmentManager().findFragmentByTag(SelectorFragment.TAG)==null) {
            SelectorFragment.newInstance(2, "stop_title").show(getChildFragmentManager(), SelectorFragment.TAG);
            Analytics.logEvent("Browse", "Browse_StopClicked");
        }
    }

    /**
     * These cursor getters serve SelectorFragment; each returns null until its loader has
     * delivered.
     */
    @Override
    public Cursor getRouteCursor() {
        return routeCursor;
    }

    @Override
    public Cursor getStopCursor() {
        return stopCursor;
    }

    @Override
    public Cursor getDirectionCursor() {
        return directionCursor;
    }

    @Override
    public void onRouteClicked() {
        if (!isResumed()) return;
        if (getChildFragmentManager().findFragmentByTag(SelectorFragment.TAG)==null) {
            SelectorFragment.newInstance(0, "title").show(getChildFragmentManager(), SelectorFragment.TAG);
            Analytics.logEvent("Browse", "Browse_RouteClicked");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The prediction card shows loading until PredictionLoaderCallbacks clears the flag.
        predictionViewModel.loading.set(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The migration dialog appears only when the agency string is "mbta", at least one earlier
        // session exists, and the migration flag is unset. In that branch no loaders start; the OK
        // button launches the stale-data transition instead.
        if ("mbta".equals(getString(R.string.agency)) && SessionManager.getNumSessions(preferences)>0 && !preferences.getBoolean("MBTA_MIGRATION_COMPLETED",false)) {
            migrationDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.mbta_migration_title)
                    .setMessage(R.string.mbta_migration_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            migrationDialog.dismiss();
                            ((BusScheduleActivity) getActivity()).launchStaleDataTransition();
                            // Stored only after the user confirms, so the dialog comes back on
                            // every launch until OK is tapped.
                            preferences.edit().putBoolean("MBTA_MIGRATION_COMPLETED", true).apply();
                        }
                    }).create();
            migrationDialog.show();
        } else {
            // In every other case the flag is set at once, so first sessions and other agencies
            // never see the dialog.
            preferences.edit().putBoolean("MBTA_MIGRATION_COMPLETED", true).apply();
            // The route loader lives on the activity's LoaderManager, which is why onDestroy
            // destroys loader 4 explicitly.
            getActivity().getSupportLoaderManager().initLoader(4, null, cursorLoaderCallbacks);
            getLoaderManager().initLoader(19,null, new TwitterAlertsLoaderCallback());
            Bundle bundle = new Bundle();
            bundle.putString("name", "route_list");
            // Loads the ad-control row; the selection used is fixed inside onCreateLoader case 16.
            getLoaderManager().initLoader(16, bundle, cursorLoaderCallbacks);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so selection events are still received
        // while the fragment is paused.
        eventBus.register(this);
        // Reads the saved indexes before any cursor arrives, so the first route cursor can move to
        // the saved route.
        restoreSelection();
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        // Loaders 4 and 5 belong to the activity's LoaderManager and would outlive this fragment
        // along with its callbacks unless destroyed here.
        getActivity().getSupportLoaderManager().destroyLoader(4);
        getActivity().getSupportLoaderManager().destroyLoader(5);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife views bound in setupViews.
        unbinder.unbind();
    }

    private void setFavorite(boolean favorite) {
        predictionViewModel.favorite.set(favorite);
    }

    private void fetchFavoriteStatus() {
        if (favoriteTask != null) {
            // cancel(false) lets a running query finish, but onPostExecute then skips it through
            // isCancelled.
            favoriteTask.cancel(false);
        }

        favoriteTask = new GetFavoriteStatusTask().execute();
    }

    @Subscribe
    public void onEvent(Events.OnLocationAccessGranted event) {
        // Once location access is granted, a stop chosen by distance can change, so the stop is
        // re-picked and predictions reloaded; nothing happens before the stop list exists.
        if (stopCursor != null) {
            selectStopFromCursor(stopCursor);
            loadPredictions();
        }
    }

    @Subscribe
    public void onEventMainThread(Events.Favorite.OnFavoriteUpdated event) {
        // This lookup is not stored in favoriteTask, so fetchFavoriteStatus cannot cancel it.
        new GetFavoriteStatusTask().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pending ad check and refresh loop while the fragment is hidden, then saves the
        // indexes.
        handler.removeCallbacks(adQualifiedListener);
        handler.removeCallbacks(autoRefreshRunnable);
        saveSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        restoreSelection();
        // Runs one refresh at once and lets it re-post itself; removing first prevents two loops
        // running together.
        if (autoRefreshEnabled) {
            handler.removeCallbacks(autoRefreshRunnable);
            handler.post(autoRefreshRunnable);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Onboarding highlights the selectors and the map and schedule buttons; OnboardingListener
        // shows or hides the parent's ad view when it ends.
        showcase.showOnboarding(getActivity(),binding.spinnerCard,binding.routeSelector,
                binding.panelHeader,binding.stopSelector,
                binding.predictionCard.mapButton,
                binding.predictionCard.scheduleButton,new OnboardingListener());
    }

    private void launchRouteMap() {
        // The map needs either fine or coarse location. If neither is granted, both are requested
        // with code 167 and the map does not open in this call.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 167);
            return;
        }
        if (stop==null) {
            Log.e(LOG_TAG, "Target stop is null while attempting to launch maps");
            return;
        }
        // direction is assumed non-null here, because a stop is only set after a direction is
        // chosen.
        Intent intent = RouteMapActivity.createIntent(getActivity(), routeTag, routeTitle, direction.getTitle(), direction.getTag(), stopTag, stopTitle, stop.getLatitude(), stop.getLongitude());
        startActivity(intent);
    }

    @Override
    public void onMapClicked() {
        launchRouteMap();
        Analytics.logEvent("Browse", "Browse_MapClicked");
    }

    private boolean loadPredictions() {
        // Returns false and starts nothing until a route and stop are chosen and the fragment is
        // attached; the return value is only a report for callers.
        if (routeTag==null || stop==null || !isAdded()) {
            return false;
        }
        Bundle loaderArgs = new Bundle();
        loaderArgs.putInt("LOADER_TYPE_ARGS_KEY", 0);
        loaderArgs.putString("ROUTE_ARGS_KEY", routeTag);
        loaderArgs.putString("DIRECTION_TITLE_ARG_KEY", direction.getTitle());
        loaderArgs.putString("ROUTE_TITLE_ARG_KEY", routeTitle);
        loaderArgs.putString("STOP_TITLE_ARG_KEY", stopTitle);
        loaderArgs.putString("STOP_ID_ARGS_KEY", stop.getStopId());
        loaderArgs.putInt("STOP_ORDER_ARG_KEY", stop.getOrder());
        if (getString(R.string.agency).equals("mbta")) {
            // The direction id is the last character of the direction tag read as an integer: a
            // tag ending in "1" gives 1, and a tag ending in a non-digit throws
            // NumberFormatException.
            loaderArgs.putInt("MBTA_DIRECTION_ID_ARG_KEY", Integer.parseInt(direction.getTag().substring(direction.getTag().length() - 1)));
        }
        loaderArgs.putBoolean("PRE_BUILD_ROUTE_PREDICTION_ARG_KEY", true);
        // The stop tag is optional; without it the loader has only the stop id.
        if (stop.getTag() != null) {
            loaderArgs.putBoolean("USE_STOP_TAG_ARG_KEY", true);
            loaderArgs.putString("STOP_TAG_ARG_KEY", stop.getTag());
        }
        // restartLoader drops any load still running with the old arguments, so each call fetches
        // fresh predictions.
        getActivity().getSupportLoaderManager().restartLoader(5, loaderArgs, predictionLoaderCallbacks);
        return true;
    }

    @Override
    public void onPageSelected() {
        screenTracked = true;
        String title = getClass().getSimpleName();
        analytics.setCurrentScreen(getActivity(), title, null);
    }

    @Override
    public BrowseFragmentViewModel createViewModel() {
        return new BrowseFragmentViewModel();
    }

    private void selectStopFromCursor(Cursor cursor) {
        // The saved index is kept only when it is valid and within the cursor. Otherwise the
        // nearest stop to the last known location is used: a saved index of 7 with 5 stops gives
        // the nearest stop.
        int stopIndex = this.stopIndex != AdapterView.INVALID_POSITION  && this.stopIndex < cursor.getCount() ?
                this.stopIndex :
                LocationHelper.findNearestStopIndex(cursor, locationHelper.getLastKnownLocation());
        this.stopIndex = stopIndex;
        // Callers pass stopCursor itself, so checking stopCursor's count is the same as checking
        // the argument's.
        if (stopIndex < stopCursor.getCount()) {
            cursor.moveToPosition(stopIndex);
            viewModel.stopTitle.set(cursor.getString(cursor.getColumnIndex("stop_title")));
        }
        if (stopCursor.getCount() > 0) {
            // Stop.fromCursor reads whatever row the cursor is positioned on; the favorite lookup
            // then runs for that stop.
            stop = Stop.fromCursor(stopCursor);
            stopTag = stop.getTag();
            stopTitle = stop.getTitle();
            fetchFavoriteStatus();
        }
    }

    @Override
    public void onScheduleClicked() {
        // The schedule screen needs only the route, so it opens even before a direction or stop is
        // chosen.
        Intent intent = ScheduleActivity.createIntent(getActivity(), routeTag, routeTitle);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity());
        startActivity(intent,options.toBundle());
        Analytics.logEvent("Browse", "Browse_ScheduleClicked");
    }

    @Override
    public void onDirectionClicked() {
        if (isResumed() && directionCursor!=null &&
                getChildFragmentManager().findFragmentByTag(SelectorFragment.TAG)==null) {
            SelectorFragment.newInstance(1, "direction_title").show(getChildFragmentManager(), SelectorFragment.TAG);
            Analytics.logEvent("Browse", "Browse_DirectionClicked");
        }
    }

    private void restoreSelection() {
        // Defaults: first route, first direction, and no stop, which means the nearest stop.
        routeIndex = preferences.getInt("PREFS_ROUTE_LIST_ROUTE_INDEX", 0);
        directionIndex = preferences.getInt("PREFS_ROUTE_LIST_DIRECTION_INDEX", 0);
        stopIndex = preferences.getInt("PREFS_ROUTE_LIST_STOP_INDEX", AdapterView.INVALID_POSITION);
    }

    @Override
    public void setupViews() {
        unbinder = ButterKnife.bind(this, binding.getRoot());
    }

    private void saveSelection() {
        preferences.edit().
                putInt("PREFS_ROUTE_LIST_ROUTE_INDEX", routeIndex).
                putInt("PREFS_ROUTE_LIST_DIRECTION_INDEX", directionIndex).
                putInt("PREFS_ROUTE_LIST_STOP_INDEX", stopIndex).
                apply();
    }

    private boolean showAdIfQualified() {
        boolean adScheduled = false;
        // An ad is tried only while resumed, when this tab is current, once the ad control has
        // loaded, and when no interstitial was just shown.
        if (isResumed() && !interstitialShown &&
                adControlReady && ((MainTabHolderFragment) getParentFragment()).isCurrentFragment(this)) {
            adviewProgress.setVisibility(View.VISIBLE);
            // The spinner shows while the helper decides; it calls adQualifiedListener later if an
            // ad qualifies.
            AdScheduleHelper adScheduleHelper = new AdScheduleHelper(getActivity(), adControl, billingManager,
                    adQualifiedListener, 5000, SessionManager.getNumSessions(preferences) > 1, 0.04f);
            adScheduled = adScheduleHelper.scheduleAd();
            if (!adScheduled) {
                adviewProgress.setVisibility(View.GONE);
            }
            Log.d(LOG_TAG, "adscheduled? "+adScheduled);
        } else if (interstitialShown) {
            interstitialShown = false;
            Log.d("ad-unit","not qualified: ");
        }
        return adScheduled;
    }

    @Subscribe
    public void onEvent(Events.RouteSelectedEvent event) {
        // A new route resets the direction to the first entry and the stop to nearest, then
        // reloads directions; case 10 then chains into the stop and prediction loads.
        mPredictionProgress.setVisibility(View.VISIBLE);
        routeTag = event.route.getTag();
        routeTitle = event.route.getTitle();
        route = event.route;
        routeIndex = event.position;
        viewModel.title.set(routeTitle);
        viewModel.subtitle.set("");
        viewModel.stopTitle.set("");
        directionIndex = 0;
        stopIndex = AdapterView.INVALID_POSITION;
        predictionViewModel.loading.set(true);
        getLoaderManager().restartLoader(10, null, cursorLoaderCallbacks);
    }

    @Subscribe
    public void onEvent(Events.DirectionSelectedEvent event) {
        mPredictionProgress.setVisibility(View.VISIBLE);
        direction = event.direction;
        // Builds the direction label the same way loader case 10 does.
        String directionTitle = AgencyUtil.identityIgnoringSecond(direction.getTitle(),direction.getName());
        viewModel.subtitle.set(directionTitle);
        directionIndex = event.position;
        viewModel.stopTitle.set("");
        // Clearing the stop index makes the reloaded stop list choose the nearest stop again.
        stopIndex = AdapterView.INVALID_POSITION;
        predictionViewModel.loading.set(true);
        getLoaderManager().restartLoader(11, null, cursorLoaderCallbacks);
    }

    @Subscribe
    public void onEvent(Events.StopSelectedEvent event) {
        mPredictionProgress.setVisibility(View.VISIBLE);
        stopTag = event.stop.getTag();
        stopTitle = event.stop.getTitle();
        stop = event.stop;
        // The coordinates are parsed from strings, so a non-numeric latitude or longitude throws
        // here.
        stopCoordinates = new double[]{Double.parseDouble(stop.getLatitude()), Double.parseDouble(stop.getLongitude())};
        viewModel.stopTitle.set(stopTitle);
        // Keeping the tapped position means saveSelection stores the user's choice rather than the
        // nearest stop.
        stopIndex = event.position;
        fetchFavoriteStatus();
        predictionViewModel.loading.set(true);
        loadPredictions();
    }

    private class PredictionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<RoutePrediction>> {
        @Override
        public Loader<List<RoutePrediction>> onCreateLoader(int id, Bundle args) {
            return new RoutePredictionLoader(getActivity(),args,eventBus,mbtaApiService,muniApiService,actransitApiService);
        }

        @Override
        public void onLoadFinished(Loader<List<RoutePrediction>> loader, List<RoutePrediction> data) {
            Log.d(LOG_TAG, "load finished");
            // Loading ends even when the fragment is paused, but the next refresh is scheduled
            // only while resumed, so a paused fragment does not poll.
            predictionViewModel.loading.set(false);
            if (isResumed()) {
                mPredictionProgress.setVisibility(View.GONE);
                handler.removeCallbacks(autoRefreshRunnable);
                handler.postDelayed(autoRefreshRunnable, 10000);
                autoRefreshEnabled = true;
            }
            Log.d(LOG_TAG, "predictions: " + data);
            // A null result keeps the previous predictions on screen.
            if (data != null && isAdded()) {
                predictionViewModel.setLine(routeTag);
                predictionViewModel.setDestination(stopTitle);
                predictionViewModel.updateDirectionTitle(direction.getTitle(), direction.getName());
                predictionViewModel.setIconColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                predictionViewModel.setPredictions(data);
            }

            // if no ad got scheduled, schedule the rating prompt instead
            if (!showAdIfQualified()) {
                rescheduleRatingPrompt();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<RoutePrediction>> loader) {
            Log.d(LOG_TAG, "loader reset");
        }
    }

    private class AutoRefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Removing itself before re-posting keeps one pending refresh. A finished load also
            // re-posts it: a tick at 0 s posts 10 s, a load ending at 1 s replaces that with 11 s.
            handler.removeCallbacks(this);
            loadPredictions();
            handler.postDelayed(this, 10000);
        }
    }

    private class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // An unknown id yields a null loader.
            CursorLoader loader = null;
            switch (id) {
                case 4: {
                    Uri routesLoaderUri = RouteProviderMetaData.RouteTableMetaData.contentUri;
                    String sortOrder = null;
                    if (getResources().getBoolean(R.bool.sort_route_lists)) {
                        // Casting the title gives a numeric order, so route "2" sorts before "10";
                        // SQLite casts titles with no leading digits to 0.
                        sortOrder = "CAST(title AS INTEGER)";
                    }
                    loader = new CursorLoader(getActivity(), routesLoaderUri, null, null, null, sortOrder);
                }
                break;
                case 10: {
                    Uri directionListLoaderUri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri, "routes/" + routeTag);
                    loader = new CursorLoader(getActivity(), directionListLoaderUri, null, null, null, null);
                }
                break;
                case 11: {
                    Uri stopListLoaderUri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
                            "directions/" + Uri.encode(direction.getTag()) + "/routes/" + Uri.encode(routeTag));
                    loader = new CursorLoader(getActivity(), stopListLoaderUri, null, null, null, null);
                }
                break;
                case 12: {
                    Uri routeFavoriteLoaderUri = RouteProviderMetaData.RouteFavoriteMetaData.contentUri;
                    String sel = "route_tag=? AND direction_title=?";
                    String[] selArgs = {routeTag, direction.getTitle()};
                    loader = new CursorLoader(getActivity(), routeFavoriteLoaderUri, RouteProviderMetaData.RouteFavoriteMetaData.columns, sel, selArgs, null);
                }
                break;
                case 16: {
                    Uri adControlsUri = RouteProviderMetaData.AdControlsMetaData.contentUri;
                    String selection = "target_ad_name=?";
                    String[] selectionArgs = {"route_list"};
                    loader = new CursorLoader(getActivity(), adControlsUri, RouteProviderMetaData.AdControlsMetaData.columns, selection, selectionArgs, null);
                }
                break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor leaves every earlier list and selection unchanged.
            if (cursor == null) {
                return;
            }
            switch (loader.getId()) {
                case 4: {
                    routeCursor = cursor;
                    // A saved index within range restores that route. Either way the subtitle and
                    // stop label are cleared and directions are reloaded for the current routeTag.
                    if (routeIndex < routeCursor.getCount()) {
                        cursor.moveToPosition(routeIndex);
                        viewModel.title.set(cursor.getString(cursor.getColumnIndex("title")));
                        routeTag = routeCursor.getString(cursor.getColumnIndex("tag"));
                        routeTitle = routeCursor.getString(cursor.getColumnIndex("title"));
                        route = Route.fromCursor(routeCursor);
                    }
                    viewModel.subtitle.set("");
                    viewModel.stopTitle.set("");
                    getLoaderManager().restartLoader(10, null, cursorLoaderCallbacks);
                }
                break;
                case 10: {
                    directionCursor = cursor;
                    // Only the label depends on the index check; Direction.fromCursor below reads
                    // whichever row the cursor is on.
                    if (directionIndex < directionCursor.getCount()) {
                        cursor.moveToPosition(directionIndex);
                        String title = cursor.getString(cursor.getColumnIndex("direction_title"));
                        String name = cursor.getString(cursor.getColumnIndex("direction_name"));
                        String directionTitle = AgencyUtil.identityIgnoringSecond(title,name);
                        viewModel.subtitle.set(directionTitle);
                    }
                    // An empty direction list stops the chain, so the stop list and predictions
                    // are not reloaded.
                    if (directionCursor.getCount()>0) {
                        direction = Direction.fromCursor(directionCursor);
                        getLoaderManager().restartLoader(11, null, cursorLoaderCallbacks);
                    }
                }
                break;
                case 11: {
                    // End of the chain: pick a stop (saved or nearest) and request its
                    // predictions.
                    stopCursor = cursor;
                    selectStopFromCursor(cursor);
                    loadPredictions();
                }
                break;
                case 16: {
                    Log.d(LOG_TAG, "setting ad control");
                    // Predictions may already be on screen by now, so the ad check runs here as
                    // well as after each prediction load.
                    adControl = AdControl.fromCursor(cursor);
                    adControlReady = true;
                    showAdIfQualified();
                }
                break;
                default:
                    break;
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    private class TwitterAlertsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Tweet>> {
        @Override
        public Loader<List<Tweet>> onCreateLoader(int id, Bundle args) {
            return new TweetLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<Tweet>> loader, List<Tweet> data) {
            Log.d(LOG_TAG,"Received tweets");
            // A null result keeps the tweets already shown.
            if (data!=null) {
                viewModel.setTweets(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Tweet>> loader) {

        }
    }

    private class AdQualifiedListener implements AdScheduleHelper.OnAdQualifiedListener {

        @Override
        public void run() {
            // The helper fires after a delay, so the ad is loaded only if the fragment is still in
            // front.
            if (isResumed()) {
                loadInterstitialAd();
            }
        }
    }

    private class GetFavoriteStatusTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean added = false;
            // Runs off the main thread and reads the selection fields as they are at that moment;
            // it returns false when the fragment is detached or the stop or route is unknown.
            if (isAdded() && stopTag != null && routeTag != null) {
                String sel = "stop_tag=? AND route_tag=? AND direction_tag=?";
                String[] selArgs = {stopTag, routeTag, direction.getTag()};
                Cursor cursor = getActivity().getContentResolver().query(RouteProviderMetaData.FavoriteStopMetaData.contentUri, null,
                        sel, selArgs, null);
                // A true moveToFirst already means at least one row, so any matching favorite row
                // counts.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    added = true;
                }
                if (cursor!=null){
                    cursor.close();
                }
            }
            return added;
        }

        @Override
        protected void onPostExecute(Boolean added) {
            // A result from a lookup that a newer one cancelled is dropped.
            if (!isCancelled()) {
                setFavorite(added);
            }
        }
    }

    private class OnboardingListener implements RouteListShowcase.RouteListShowcaseListener {
        @Override
        public void onShowcaseCompleted() {
            // Finishing onboarding shows the parent's ad view, and skipping hides it. Both calls
            // use parent.getView() without a null check.
            Fragment parent = getParentFragment();
            if (parent!=null) {
                View adView = parent.getView().findViewById(R.id.adView);
                if (adView!=null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onShowcaseSkipped() {
            Fragment parent = getParentFragment();
            if (parent!=null) {
                View adView = parent.getView().findViewById(R.id.adView);
                if (adView!=null) {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }
}
