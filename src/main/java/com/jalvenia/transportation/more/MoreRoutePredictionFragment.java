/*
 * Shows live predictions for the routes at one stop, sorted by direction. onCreate keeps the
 * argument bundle, onCreateView binds the views, and onActivityCreated sets up the list and starts
 * loader 6, a RoutePredictionLoader fed by the injected API services and event bus. When a load
 * finishes, PredictionLoaderCallbacks hides the progress bar, restarts the "last updated"
 * runnable, and then either shows an error dialog or installs a fresh adapter with the sorted
 * list. The refresh button restarts loader 6 with the same bundle, and onStop destroys it.
 */
package com.jalvenia.transportation.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.shared.PredictionRecyclerAdapter;
import com.jalvenia.transportation.util.RefreshTextManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MoreRoutePredictionFragment extends BaseFragment {
  public static final String TAG = MoreRoutePredictionFragment.class.getSimpleName();
  /**
   * These five fields are package-private so the members injector can assign them; all must be set
   * before onViewCreated reads billingManager and onCreateLoader uses the rest.
   */
  ActransitApiService actransitApiService;
  BillingManager billingManager;
  EventBus eventBus;
  MbtaApiService mbtaApiService;
  MuniApiService muniApiService;
  /**
   * Created with the no-argument constructor, so it runs posts on the looper of the thread that
   * builds the fragment; it carries the refreshTextManager runnable.
   */
  private final Handler handler = new Handler();
  @BindView(R.id.rv_prediction_list)
  RecyclerView mPredictionRecyclerView;
  @BindView(R.id.progress)
  ProgressBar mProgressBar;
  @BindView(R.id.fb_refresh)
  FloatingActionButton mRefreshButton;
  @BindView(R.id.time_updated_tv)
  TextView mLastUpdatedTv;
  /**
   * onCreate points arguments and loaderArgs at the same Bundle, so every load uses what
   * newInstance stored.
   */
  private Bundle arguments;
  private PredictionRecyclerAdapter adapter;
  /**
   * Read when the error dialog closes; true finishes the host activity. A missing key yields true.
   */
  private boolean exitOnError;
  private Unbinder unbinder;
  private Bundle loaderArgs;
  private RefreshTextManager refreshTextManager;

  /**
   * Builds the bundle newInstance expects. The stop name goes under STOP_NAME_BUNDLE_ARG_KEY, which
   * the host activity shows as its title, and the stop tag goes under STOP_TAG_ARG_KEY. The
   * loader type is always 0.
   */
  public static Bundle createArguments(final String stopId, final String stopName, final String stopTag, final boolean useStopTag, final boolean showBannerAd, final boolean exitOnError) {
    final Bundle args = new Bundle();
    args.putInt("LOADER_TYPE_ARGS_KEY", 0);
    args.putString("STOP_ID_ARGS_KEY", stopId);
    args.putBoolean("USE_STOP_TAG_ARG_KEY", useStopTag);
    args.putString("STOP_NAME_BUNDLE_ARG_KEY", stopName);
    args.putString("STOP_TAG_ARG_KEY", stopTag);
    args.putBoolean("EXIT_ON_ERROR_BUNDLE_ARG_KEY", exitOnError);
    args.putBoolean("SHOW_BANNER_AD_BUNDLE_ARG_KEY", showBannerAd);
    return args;
  }

  /**
   * These static accessors let PredictionLoaderCallbacks and the refresh click listener reach the
   * fragment's private state.
   */
  static void setAdapter(final MoreRoutePredictionFragment moreRoutePredictionFragment, final PredictionRecyclerAdapter adapter) {
    moreRoutePredictionFragment.adapter = adapter;
  }

  static PredictionRecyclerAdapter getAdapter(final MoreRoutePredictionFragment moreRoutePredictionFragment) {
    return moreRoutePredictionFragment.adapter;
  }

  static Handler getHandler(final MoreRoutePredictionFragment moreRoutePredictionFragment) {
    return moreRoutePredictionFragment.handler;
  }

  static boolean isExitOnError(final MoreRoutePredictionFragment moreRoutePredictionFragment) {
    return moreRoutePredictionFragment.exitOnError;
  }

  static Bundle getLoaderArgs(final MoreRoutePredictionFragment moreRoutePredictionFragment) {
    return moreRoutePredictionFragment.loaderArgs;
  }

  static RefreshTextManager getRefreshTextManager(final MoreRoutePredictionFragment fragment) {
    return fragment.refreshTextManager;
  }

  /**
   * A bare GradientDrawable sized to favorite_cards_divider_height pixels serves as the divider,
   * so that dimension sets the vertical gap between rows.
   */
  private void addDivider() {
    final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
        getContext(),
        DividerItemDecoration.VERTICAL
    );

    final GradientDrawable divider = new GradientDrawable();
    divider.setSize(ViewGroup.LayoutParams.MATCH_PARENT,
        getResources().getDimensionPixelSize(R.dimen.favorite_cards_divider_height)
    );
    dividerItemDecoration.setDrawable(divider);
    mPredictionRecyclerView.addItemDecoration(dividerItemDecoration);
  }

  public static MoreRoutePredictionFragment newInstance(final Bundle args) {
    final MoreRoutePredictionFragment instance = new MoreRoutePredictionFragment();
    instance.setArguments(args);
    return instance;
  }

  @Override
  public void onInjectionComplete() {
    fragmentComponent.injectMoreRoutePredictionFragment(this);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Built here, not in onCreate, because it needs mLastUpdatedTv, which exists only once
    // onCreateView has bound the views.
    refreshTextManager = new RefreshTextManager(
        handler,
        mLastUpdatedTv
    );
    // This first adapter holds no predictions and keeps the list attached until the loader
    // delivers; onLoadFinished swaps in a new one.
    adapter = new PredictionRecyclerAdapter(getActivity(), eventBus);
    adapter.setHideRemove(true);
    adapter.setHideMorePredictions(true);
    mPredictionRecyclerView.setAdapter(adapter);
    addDivider();

    // Id 6 is the only id onCreateLoader accepts; initLoader reuses an existing loader with that
    // id instead of starting another.
    getLoaderManager().initLoader(6, loaderArgs, new MoreRoutePredictionFragment.PredictionLoaderCallbacks());
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loaderArgs = arguments = getArguments();
    exitOnError = arguments.getBoolean("EXIT_ON_ERROR_BUNDLE_ARG_KEY", true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_more_prediction, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbind nulls the four view fields; removing the runnable stops a queued refresh from running
    // after the views are gone.
    unbinder.unbind();
    handler.removeCallbacks(refreshTextManager);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      final Intent intent = new Intent();
      intent.setClass(getActivity(), BusScheduleActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Destroying loader 6 drops its result and any load in progress, so no callback reaches the
    // views after the fragment stops.
    getLoaderManager().destroyLoader(6);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Pro builds and owners of the remove-ads purchase hide the ad layout; the null check covers
    // layouts that lack an adView.
    if (getResources().getBoolean(R.bool.IS_PRO) || billingManager.hasRemoveAdPurchase()) {
      final View adViewLayout = view.findViewById(R.id.adView);
      if (adViewLayout != null) {
        adViewLayout.setVisibility(View.GONE);
      }
    }
    mRefreshButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            mProgressBar.setVisibility(View.VISIBLE);
            mPredictionRecyclerView.setVisibility(View.GONE);
            // restartLoader discards the current loader 6 and loads again with the same bundle;
            // the spinner stays until onLoadFinished hides it.
            getLoaderManager().restartLoader(6, getLoaderArgs(MoreRoutePredictionFragment.this), new MoreRoutePredictionFragment.PredictionLoaderCallbacks());
          }
        }
    );

    // The banner is hidden only when the bundle explicitly sets SHOW_BANNER_AD_BUNDLE_ARG_KEY to
    // false; a missing key counts as true.
    if (adView != null && !getArguments().getBoolean("SHOW_BANNER_AD_BUNDLE_ARG_KEY", true)) {
      adView.setVisibility(View.GONE);
    }
  }

  private class PredictionLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<RoutePrediction>> {

    @Override
    public void onLoadFinished(final Loader<List<RoutePrediction>> loader, final List<RoutePrediction> predictions) {
      mProgressBar.setVisibility(View.GONE);
      mPredictionRecyclerView.setVisibility(View.VISIBLE);

      // markUpdated records the load time; removing before posting leaves exactly one pending run
      // of the runnable, so repeated loads do not queue duplicates.
      getRefreshTextManager(MoreRoutePredictionFragment.this).markUpdated();
      getHandler(MoreRoutePredictionFragment.this).removeCallbacks(getRefreshTextManager(MoreRoutePredictionFragment.this));
      getHandler(MoreRoutePredictionFragment.this).post(getRefreshTextManager(MoreRoutePredictionFragment.this));

      // A null list means no predictions arrived. The dismiss listener fires however the dialog
      // closes (OK, back or outside tap), and then finishes the activity when exitOnError is true.
      if (predictions == null) {
        new AlertDialog.Builder(getActivity(), R.style.RangiAlertDialogStyle)
            .setTitle(getString(R.string.error))
            .setMessage(getString(R.string.no_other_predictions_available))
            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
              }
            })
            .setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(final DialogInterface dialog) {
                    if (isExitOnError(MoreRoutePredictionFragment.this)) {
                      getActivity().finish();
                    }
                  }
                }
            )
            .create()
            .show();
        return;
      }

      final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      mPredictionRecyclerView.setLayoutManager(layoutManager);

      // Sorts the delivered list in place with case-sensitive String.compareTo: "Inbound" precedes
      // "Outbound" because 'I' (73) is below 'O' (79), and any uppercase-initial title precedes a
      // lowercase one.
      Collections.sort(predictions, new Comparator<RoutePrediction>() {
        @Override
        public int compare(final RoutePrediction predictionA, final RoutePrediction predictionB) {
          return predictionA.getDirectionTitle().compareTo(predictionB.getDirectionTitle());
        }
      });

      // Each load gets a new adapter with the map, remove and more-predictions controls hidden,
      // replacing the placeholder from onActivityCreated.
      setAdapter(MoreRoutePredictionFragment.this, new PredictionRecyclerAdapter(getActivity(), eventBus));
      getAdapter(MoreRoutePredictionFragment.this).setHideMorePredictions(true);
      getAdapter(MoreRoutePredictionFragment.this).setHideRemove(true);
      getAdapter(MoreRoutePredictionFragment.this).setShowMap(false);
      getAdapter(MoreRoutePredictionFragment.this).setPredictions(predictions);

      mPredictionRecyclerView.setAdapter(getAdapter(MoreRoutePredictionFragment.this));
    }

    @Override public Loader<List<RoutePrediction>> onCreateLoader(final int id, final android.os.Bundle args) {
      // Any other id throws. The 15000 ms throttle means a new load is scheduled no sooner than 15
      // seconds after the previous one completed.
      if (id == 6) {
        final RoutePredictionLoader routePredictionLoader =
            new RoutePredictionLoader(getActivity(), args, eventBus, mbtaApiService, muniApiService, actransitApiService);
        routePredictionLoader.setUpdateThrottle(15000L);
        return routePredictionLoader;
      }
      throw new IllegalArgumentException("no such loader with id: " + id);
    }

    @Override public void onLoaderReset(final Loader<List<RoutePrediction>> loader) {
    }
  }
}
