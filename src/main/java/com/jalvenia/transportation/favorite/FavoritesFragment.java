/*
 * Shows the user's favorite stops with live arrival predictions and keeps them fresh while this
 * tab is visible. Loader 1 reads the favorite-stop rows. Its onLoadFinished flattens them into
 * parallel arrays, colors and a stop-location map, then starts loader 2, whose
 * PredictionLoaderCallbacks fill the adapter. mainFlipper shows loading (child 0), list (1), empty
 * (2) or error (3). Loader 16 separately reads the ad-control row that scheduleAd needs. One
 * Handler runs the 10-second periodic refresh, the refresh-time text, the rating prompt and ad
 * callbacks, and onPause removes the refresh and ad ones and saves the drag order.
 */
package com.jalvenia.transportation.favorite;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.shared.PredictionRecyclerAdapter;
import com.jalvenia.transportation.util.AdScheduleHelper;
import com.jalvenia.transportation.util.AppRatingUtil;
import com.jalvenia.transportation.util.RefreshTextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritesFragment extends BaseFragment implements
    LoaderManager.LoaderCallbacks<Cursor>, MainTabHolderFragment.ViewPagerUpdate {
  private static final String TAG = FavoritesFragment.class.getSimpleName();

  @BindView(R.id.rv_favorite_stops) RecyclerView mFavoriteStopsRecyclerView;
  @BindView(R.id.error_detail) TextView mErrorDetail;
  @BindView(R.id.error_title) TextView mErrorTitle;
  @BindView(R.id.fab) FloatingActionButton mRefreshBtn;
  @BindView(R.id.retry_bt) Button mRetryButton;
  @BindView(R.id.bt_resync_data) Button mResyncButton;
  @BindView(R.id.fav_adview_progress) View adviewProgress;

  /**
   * None of these is assigned in this class; onInjectionComplete passes the fragment to
   * fragmentComponent, and eventBus must be non-null by onCreate or register throws.
   */
  SharedPreferences preferences;
  EventBus eventBus;
  FirebaseAnalytics analytics;
  BillingManager billingManager2;
  ActransitApiService actransitApiService;
  MuniApiService muniApiService;
  MbtaApiService mbtaApiService;

  /**
   * Posted 7 s after a successful prediction load when no ad was scheduled; onPause does not
   * remove it, so the isResumed check skips the dialog if the fragment paused meanwhile.
   */
  final Runnable appRatingRunnable = new Runnable() {
    @Override
    public void run() {
      if (isResumed()) {
        AppRatingUtil.showRatingDialog(getActivity());
      }
    }
  };

  private Unbinder unbinder;
  /**
   * The no-argument Handler binds to the Looper of the thread that builds the fragment, and is
   * shared by every runnable here and by RefreshTextManager.
   */
  private final Handler handler = new Handler();

  /**
   * Rebuilt on each favorites load so index i matches cursor row i and the prediction built from
   * it.
   */
  private List<String> colors;
  private List<String> oppositeColors;
  private PredictionRecyclerAdapter predictionAdapter;
  private int firstVisiblePosition;
  /**
   * Sum of scroll deltas since the last bind; replayed with scrollBy after predictions arrive,
   * then reset to 0.
   */
  private int scrollOffset;
  private LoaderManager.LoaderCallbacks<List<RoutePrediction>> predictionLoaderCallbacks;
  private TextView timeUpdatedView;
  /**
   * Keyed by stop tag; if two favorites share a stop tag, the later row's coordinates win.
   */
  private Map<String, List<Double>> stopLocations = new HashMap<>();
  private AdControl adControl;
  /**
   * Stays false until loader 16 delivers, so scheduleAd does nothing before adControl is read.
   */
  private boolean adControlLoaded;
  private ViewFlipper mainFlipper;
  /**
   * Set by onPageDeselected and cleared by onPageSelected; stops the periodic refresh from
   * re-posting itself.
   */
  private boolean pageHidden;

  private RefreshTextManager refreshTextManager;

  private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener =
      new AdScheduleHelper.OnAdQualifiedListener() {
    @Override
    public void run() {
      // The listener may fire after the fragment paused, so the interstitial loads only while
      // resumed.
      if (isResumed()) {
        loadInterstitialAd();
      }
    }
  };

  /**
   * Runs on loader id 16 in the fragment's own LoaderManager; the favorites and prediction loaders
   * use the activity's manager under ids 1 and 2.
   */
  public LoaderManager.LoaderCallbacks<Cursor> adControlLoaderCallbacks =
      new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
          AsyncTaskLoader<Cursor> cursorLoader = null;
          // bundle must be non-null; the only call, in onActivityCreated, passes one with "name"
          // set.
          String adControlName = bundle.getString("name", "favorites");
          cursorLoader = new CursorLoader(getActivity(),
              RouteProviderMetaData.AdControlsMetaData.contentUri,
              RouteProviderMetaData.AdControlsMetaData.columns,
              "target_ad_name=?",
              new String[] {adControlName}, null);

          return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
          adControl = AdControl.fromCursor(data);
          adControlLoaded = true;

          // The ad is tried as soon as the control row arrives, since onResume may have run before
          // adControl existed.
          scheduleAd();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
      };

  private UpdateRefreshTextRunnable refreshTextRunnable = new UpdateRefreshTextRunnable();

  private Runnable periodicRefreshRunnable = new Runnable() {
    @Override
    public void run() {
      // Once the page is hidden or detached, the chain stops re-posting until onPageSelected posts
      // it again; removing before posting keeps at most one pending copy.
      if (!pageHidden && isAdded()) {
        getActivity().getSupportLoaderManager().restartLoader(1, null, FavoritesFragment.this);
        handler.removeCallbacks(periodicRefreshRunnable);
        handler.postDelayed(periodicRefreshRunnable, 10000L);
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_favorites, container, false /* attachToRoot */);
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Returns to the loading view and restarts loader 1, which in turn restarts the prediction
    // loader.
    mRefreshBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        firstVisiblePosition =
            ((LinearLayoutManager) mFavoriteStopsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        mainFlipper.setDisplayedChild(0);
        getActivity().getSupportLoaderManager().restartLoader(1, null, FavoritesFragment.this);
      }

    });

    mRetryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mResyncButton.setVisibility(View.GONE);
        mainFlipper.setDisplayedChild(0);
        getActivity().getSupportLoaderManager().restartLoader(1, null, FavoritesFragment.this);
      }
    });

    mResyncButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mResyncButton.setVisibility(View.GONE);
        ((BusScheduleActivity) getActivity()).launchStaleDataTransition();
      }
    });

    addDividerDecoration();

    LinearLayoutManager favoriteStopsLayoutMgr = new LinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL, false);
    mFavoriteStopsRecyclerView.setLayoutManager(favoriteStopsLayoutMgr);

    // dy is relative, so summing it gives the net offset to replay after a reload.
    mFavoriteStopsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollOffset += dy;
      }
    });
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Bundle adControlInitialContent = new Bundle();
    adControlInitialContent.putString("name", "favorites");
    getLoaderManager().restartLoader(16, adControlInitialContent, adControlLoaderCallbacks);

    // These views are looked up here rather than bound, so onResume, which uses mainFlipper,
    // relies on onActivityCreated running first.
    timeUpdatedView = getView().findViewById(R.id.time_updated_tv);
    refreshTextManager = new RefreshTextManager(handler, timeUpdatedView);

    mainFlipper = getView().findViewById(R.id.main_flipper);
    // Must exist before loader 1 delivers, because its onLoadFinished hands these callbacks to
    // loader 2; loader 1 only starts in onResume or later.
    predictionLoaderCallbacks = new PredictionLoaderCallbacks();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    eventBus.register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  @Override
  public void onDestroyView() {
    // After unbind the bound views are null, which is why savePredictionOrder checks
    // mFavoriteStopsRecyclerView.
    unbinder.unbind();
    super.onDestroyView();
  }

  @Subscribe
  public void onEventMainThread(Events.Favorite.OnFavoriteUpdated event) {
    // Each favorite change refetches the whole list through loader 1.
    reloadFavorites();
  }

  @Override
  public void onPause() {
    // Saved first, while the adapter still holds the order the user dragged into place.
    savePredictionOrder();
    super.onPause();

    handler.removeCallbacks(adQualifiedListener);
    handler.removeCallbacks(periodicRefreshRunnable);
    handler.removeCallbacks(refreshTextRunnable);
    // Destroying loaders here makes onResume's initLoader(1) create a fresh loader and query
    // again.
    getActivity().getSupportLoaderManager().destroyLoader(3);
    getActivity().getSupportLoaderManager().destroyLoader(1);
    getActivity().getSupportLoaderManager().destroyLoader(2);
  }

  @Override
  public void onResume() {
    super.onResume();
    mainFlipper.setDisplayedChild(0);
    getActivity().getSupportLoaderManager().initLoader(1, null, FavoritesFragment.this);

    Log.d(TAG, "we are resumed and are the current page");

    // After an interstitial, one resume skips scheduling and clears the flag so the next resume
    // schedules again. This path passes true where scheduleAd passes the session-count check, and
    // it does not wait for adControlLoaded.
    if (!interstitialShown) {
      adviewProgress.setVisibility(View.VISIBLE);
      AdScheduleHelper helper = new AdScheduleHelper(getActivity(), adControl, billingManager2,
          adQualifiedListener, 7000L, true, 0.04F);
      boolean scheduled = helper.scheduleAd();
      if (!scheduled) {
        adviewProgress.setVisibility(View.GONE);
      }
      Log.d(TAG, "scheduled? " + scheduled);
    } else if (interstitialShown) {
      interstitialShown = false;
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int loaderType, Bundle args) {
    Loader<Cursor> loader = null;
    // Only id 1 is handled; any other id returns null.
    switch (loaderType) {
      case 1:
        loader = new CursorLoader(getActivity(), RouteProviderMetaData.VirtualFavoriteStopMetaData
            .contentUri, null /* projection */, null /* selection */,
            null /* selectionArgs */, null /* sortOrder */);
        break;
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (loader.getId() == 1) {
      // An empty cursor means no favorites, so the empty view (child 2) is shown.
      if (cursor.moveToFirst()) {
        String[] routeTags = new String[cursor.getCount()];
        String[] stopTags = new String[cursor.getCount()];
        String[] stopTitles = new String[cursor.getCount()];
        String[] routeTitles = new String[cursor.getCount()];
        String[] routeDirectionTitles = new String[cursor.getCount()];
        String[] routeDirectionTags = new String[cursor.getCount()];
        int[] routeDirectionIds = new int[cursor.getCount()];
        colors = new ArrayList<String>();
        oppositeColors = new ArrayList<String>();

        for (int i = 0; i < cursor.getCount(); i++) {
          routeTags[i] = cursor.getString(cursor.getColumnIndex("tag"));

          stopTags[i] = cursor.getString(cursor.getColumnIndex("stop_tag"));

          routeTitles[i] = cursor.getString(cursor.getColumnIndex("title"));

          stopTitles[i] = cursor.getString(cursor.getColumnIndex("stop_title"));

          routeDirectionIds[i] = cursor.getInt(cursor.getColumnIndex("stop_id"));

          routeDirectionTitles[i] = cursor.getString(cursor.getColumnIndex("direction_title"));

          routeDirectionTags[i] = cursor.getString(cursor.getColumnIndex("direction_tag"));

          // Map the stop tag to its latitude and longitude
          double stopLatitude = Double.parseDouble(cursor.getString(cursor
              .getColumnIndex("stop_latitude")));
          double stopLongitude = Double.parseDouble(cursor.getString(cursor
              .getColumnIndex("stop_longitude")));

          List<Double> ll = new ArrayList<>();
          ll.add(stopLatitude);
          ll.add(stopLongitude);

          stopLocations.put(stopTags[i], ll);

          colors.add(cursor.getString(cursor.getColumnIndex("color")));
          oppositeColors.add(cursor.getString(cursor.getColumnIndex("opposite_color")));

          cursor.moveToNext();
        }

        // Arguments for the RoutePredictionLoader that PredictionLoaderCallbacks builds on id 2;
        // all arrays share the cursor's row order.
        Bundle bundle = new Bundle();
        bundle.putInt("LOADER_TYPE_ARGS_KEY", 1);
        bundle.putStringArray("ROUTE_LIST_ARGS_KEY", routeTags);
        bundle.putStringArray("STOP_TAG_LIST_ARGS_KEY", stopTags);
        bundle.putIntArray("IDS_BUNDLE_ARG_KEY", routeDirectionIds);
        bundle.putStringArray("STOP_TITLES_ARG_KEY", stopTitles);
        bundle.putStringArray("ROUTE_TITLES_ARG_KEY", routeTitles);
        bundle.putStringArray("DIRECTION_TITLES_ARG_KEY", routeDirectionTitles);

        // Only for the "mbta" agency value are predictions keyed by stop tag plus numeric
        // direction ids.
        boolean usesStopTag = getString(R.string.agency).equals("mbta");
        bundle.putBoolean("USE_STOP_TAG_ARG_KEY", usesStopTag);

        if (usesStopTag) {
          int[] directions = new int[routeDirectionTags.length];

          for (int i = 0; i < directions.length; i++) {
            // The last character of the direction tag is the direction id
            int direction = Integer.valueOf(routeDirectionTags[i].substring(
                routeDirectionTags[i].length() - 1));
            directions[i] = direction;
          }

          bundle.putIntArray("MBTA_DIRECTION_IDS_ARG_KEY", directions);
        }

        // restartLoader rather than initLoader, because initLoader would reuse an existing loader
        // and ignore this new bundle.
        getActivity().getSupportLoaderManager().restartLoader(2, bundle, predictionLoaderCallbacks);
      } else {
        mainFlipper.setDisplayedChild(2);
        Log.d(TAG, "no favorites loaded");
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  private class PredictionLoaderCallbacks implements
      LoaderManager.LoaderCallbacks<List<RoutePrediction>> {

    @Override
    public Loader<List<RoutePrediction>> onCreateLoader(int loaderType, Bundle args) {
      Loader<List<RoutePrediction>> loader = null;
      switch (loaderType) {
        case 2:
          loader = new RoutePredictionLoader(getActivity(), args, eventBus, mbtaApiService,
              muniApiService, actransitApiService);
          ((RoutePredictionLoader) loader).setUpdateThrottle(15000L);
          break;
      }
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<RoutePrediction>> loader,
        List<RoutePrediction> predictions) {
      // A null list means the loader failed, and the error view explains why.
      if (predictions != null) {
        // The adapter and its listeners are set up once; later loads clear and refill it so the
        // RecyclerView keeps the same adapter and touch helper.
        if (predictionAdapter == null) {
          predictionAdapter = new PredictionRecyclerAdapter(getActivity(), eventBus);
          predictionAdapter.setOnFavoriteRemovedListener(
              new PredictionRecyclerAdapter.OnFavoriteRemovedListener() {
            @Override
            public void onFavoriteRemoved() {
              // Removing the last card switches to the empty view without a reload.
              if (predictionAdapter.getItemCount() == 0) {
                mainFlipper.setDisplayedChild(2);
              }
            }
          });
          predictionAdapter.setPredictionsWithColors(predictions, colors, oppositeColors);
          predictionAdapter.setOnItemMovedListener(new PredictionRecyclerAdapter.OnItemMoved() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
              savePredictionOrder();
            }
          });
          mFavoriteStopsRecyclerView.setAdapter(predictionAdapter);

          predictionAdapter.getItemTouchHelper().attachToRecyclerView(mFavoriteStopsRecyclerView);
        } else {
          predictionAdapter.clearItems();
          predictionAdapter.setPredictionsWithColors(predictions, colors, oppositeColors);
        }

        predictionAdapter.setStopLocations(stopLocations);
        mainFlipper.setDisplayedChild(1);

        // The rating prompt is used only when no ad was scheduled; removing first keeps repeated
        // loads from stacking posts.
        if (!scheduleAd()) {
          handler.removeCallbacks(appRatingRunnable);
          handler.postDelayed(appRatingRunnable, 7000L);
        }
      } else {
        mErrorTitle.setText(R.string.error_text);

        // Failed load, stale data, and otherwise a resync error, which is the only case that shows
        // the resync button.
        if (((RoutePredictionLoader) loader).isLoadFailed()) {
          mErrorDetail.setText(getString(R.string.cant_load_prediction));
        } else if (((RoutePredictionLoader) loader).isStaleDataError()) {
          mErrorDetail.setText(R.string.favorites_prediction_problem);
        } else {
          mResyncButton.setVisibility(View.VISIBLE);
          mErrorDetail.setText(R.string.favorites_resync_error_message);
        }

        mainFlipper.setDisplayedChild(3);
      }

      mFavoriteStopsRecyclerView.scrollBy(0, scrollOffset);
      scrollOffset = 0;

      // Marks this load as the latest update and reposts the manager so the time text restarts
      // from this moment.
      refreshTextManager.markUpdated();
      handler.removeCallbacks(refreshTextManager);
      handler.post(refreshTextManager);
    }

    @Override
    public void onLoaderReset(Loader<List<RoutePrediction>> loader) {
    }
  }

  /**
   * Writes descending favorite_order values matched by stop and route tag. For 3 items: item 0
   * gets 3, item 1 gets 2, item 2 gets 1. One provider update runs per item.
   */
  private void savePredictionOrder() {
    if (mFavoriteStopsRecyclerView != null && predictionAdapter != null) {
      Uri uri = RouteProviderMetaData.FavoriteStopMetaData.contentUri;
      int order = predictionAdapter.getItemCount();
      int maxCount = order;
      while (order > 0) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("favorite_order", order);

        String[] whereArgs = {predictionAdapter.getItem((maxCount - order)).stopTag,
            predictionAdapter.getItem((maxCount - order)).routeTag};
        BusScheduleApplication.getInstance().getContentResolver().update(uri, updateValues,
            "stop_tag=? AND route_tag=?", whereArgs);
        order--;
      }
    }
  }

  public void reloadFavorites() {
    // Events arrive from onCreate to onDestroy, and isAdded skips the reload when the fragment has
    // no activity to load through.
    if (isAdded()) {
      mainFlipper.setDisplayedChild(0);
      getActivity().getSupportLoaderManager().restartLoader(1, null, this);
    }
  }

  // Updates the "last updated" text, rescheduling itself while the data is recent
  private class UpdateRefreshTextRunnable implements Runnable {
    private long lastRunMillis;
    /**
     * 0 means the text has not been set yet.
     */
    private long textSetMillis = 0;

    @Override
    public void run() {
      long now = System.currentTimeMillis();
      lastRunMillis = now;

      // Trace: the first run shows "<10 s" and re-posts after 10 s. Ten seconds on, the elapsed
      // time is no longer under 10000, so it shows "<20 s" and re-posts every 2 s. Once 20 s have
      // passed, neither branch runs and the chain stops with the text unchanged.
      if (textSetMillis == 0 || ((now - textSetMillis) < 10000)) {
        textSetMillis = System.currentTimeMillis();
        timeUpdatedView.setText(R.string.less_than_10_seconds_ago);
        handler.removeCallbacks(refreshTextRunnable);
        handler.postDelayed(refreshTextRunnable, 10000);
      } else if ((now - textSetMillis) < 20000) {
        timeUpdatedView.setText(R.string.less_than_20_seconds_ago);
        handler.removeCallbacks(refreshTextRunnable);
        handler.postDelayed(refreshTextRunnable, 2000);
      }
    }
  }

  private boolean scheduleAd() {
    boolean scheduled = false;

    // && short-circuits, so the cast to MainTabHolderFragment runs only after the cheaper checks
    // pass; the parent must be that type.
    if (isResumed() && !interstitialShown && adControlLoaded && isAdded() &&
        ((MainTabHolderFragment) getParentFragment()).isCurrentFragment(this)) {
      adviewProgress.setVisibility(View.VISIBLE);
      AdScheduleHelper helper = new AdScheduleHelper(getActivity(), adControl, billingManager2,
          adQualifiedListener, 7000L,
          SessionManager.getNumSessions(preferences) > 1L,
          0.04F);
      scheduled = helper.scheduleAd();

      Log.d(TAG, "scheduled? " + scheduled);

      if (!scheduled) {
        adviewProgress.setVisibility(View.GONE);
      }
    } else if (interstitialShown) {
      interstitialShown = false;
    }

    return scheduled;
  }

  private void addDividerDecoration() {
    DividerItemDecoration divider = new DividerItemDecoration(getContext(),
        DividerItemDecoration.VERTICAL /* orientation */);
    GradientDrawable drawable = new GradientDrawable();
    // A vertical DividerItemDecoration reads only the drawable's intrinsic height, so the
    // MATCH_PARENT width (-1) has no effect. The drawable has no color, so the divider is just a
    // gap.
    drawable.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.favorite_cards_divider_height));
    divider.setDrawable(drawable);
    mFavoriteStopsRecyclerView.addItemDecoration(divider);
  }

  @Override
  public void onPageDeselected() {
    // Set before removing the callback so a run already executing will not re-post itself.
    pageHidden = true;
    handler.removeCallbacks(periodicRefreshRunnable);

    if (isAdded()) {
      handler.removeCallbacks(adQualifiedListener);
    }
  }

  @Override
  public void onPageSelected() {
    pageHidden = false;

    String screenName = getClass().getSimpleName();
    analytics.setCurrentScreen(getActivity(), screenName, null);
    handler.removeCallbacks(periodicRefreshRunnable);
    // The first refresh comes 10 s after selection, and then every 10 s while visible.
    handler.postDelayed(periodicRefreshRunnable, 10000L);

    // The reorder hint only makes sense with at least two cards, and it is skipped once the
    // don't-show preference is true.
    if (isAdded() && predictionAdapter != null && predictionAdapter.getItemCount() > 1) {
      if (preferences.getBoolean("FAVORITE_DIALOG_MOVABLE_DONT_SHOW", false)) {
        return;
      }
      new FavoritesMovableDialogManager().show(getChildFragmentManager(),
          FavoritesMovableDialogManager.TAG);
    }
  }

  @Override
  public void onInjectionComplete() {
    fragmentComponent.injectFavoritesFragment(this);
  }

  @Override
  protected boolean shouldShowInterstitial() {
    // Only the tab currently shown may display an interstitial; the loading spinner is hidden when
    // it does.
    boolean currentFragment = ((MainTabHolderFragment) getParentFragment())
        .isCurrentFragment(this);
    if (currentFragment) {
      Log.d("BaseViewModelFragment", "Showing interstitial from BaseViewModelFragment");
      adviewProgress.setVisibility(View.GONE);
    } else {
      Log.d("BaseViewModelFragment",
          "Not showing interstitial from loaded ad BaseViewModelFragment");
    }
    return currentFragment;
  }

  @Override
  protected String getAdUnitId() {
    // Read from the application instance, so it does not depend on the fragment being attached.
    return BusScheduleApplication.getInstance().getString(R.string.favorites_interstitial_ad_unit_id);
  }
}
