/*
 * Shows transit stops near the user as clustered markers on a Google map and opens a prediction
 * sheet for a tapped stop. Two asynchronous inputs must both exist before anything is drawn: the
 * map from getMapAsync (onMapReady) and a location from the Play Services client (onConnected, or
 * the default centre). setUpClusterManager and loadNearbyStops return early until mGoogleMap and
 * mLastLocation are both set, so whichever of the two arrives second does the work. Stops come
 * from a NearbyStopsLoader restarted under one loader id, first at the start location and then
 * half a second after a gesture pan ends, at the new camera centre. Results accumulate in
 * stopsById and routesByStopId, and a separate cursor loader fetches the ad control that
 * maybeScheduleAd needs.
 */
package com.jalvenia.transportation.nearby;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.infra.SessionManager;
import com.jalvenia.transportation.infra.network.NearbyStopsLoader;
import com.jalvenia.transportation.map.MarkerInfoItem;
import com.jalvenia.transportation.map.StopMarker;
import com.jalvenia.transportation.map.StopMarkerRenderer;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.more.MoreRoutePredictionFragment;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AdScheduleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

public class NearbyMapFragmentTab extends BaseFragment implements OnMapReadyCallback, MainTabHolderFragment.ViewPagerUpdate, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = NearbyMapFragmentTab.class.getSimpleName();

  /**
   * Centre for the first stop load, taken from the fused provider or defaultLocation; it stays
   * null until the client connects with a location permission, which keeps setup and loading
   * inert.
   */
  private Location mLastLocation;
  private GoogleApiClient mGoogleApiClient;
  private GoogleMap mGoogleMap;
  /**
   * Built by setUpClusterManager once both the map and a location exist; processStops adds its
   * markers to it.
   */
  private MyClusterManager mClusterManager;
  /**
   * Posts the debounced stopLoader; onPause and onPageDeselected remove pending callbacks from it.
   */
  private Handler handler = new Handler();
  /**
   * One reused runnable whose location is overwritten before every post, so a burst of camera-idle
   * events leaves only the last centre pending.
   */
  private StopLoaderRunnable stopLoader = new StopLoaderRunnable();
  private CameraPositionListener cameraPositionListener = new CameraPositionListener();
  /**
   * Every stop shown so far, keyed by stop ID; a marker is created only the first time an ID
   * appears, and setUpClusterManager rebuilds markers from these values.
   */
  private ArrayMap<String, Stop> stopsById = new ArrayMap<>();
  // map stop ID to sets of routes
  private ArrayMap<String, Set<String>> routesByStopId = new ArrayMap<>();
  private ArrayMap<Marker, MarkerInfoItem> markerInfoByMarker = new ArrayMap<>();

  @BindView(R.id.bt_get_predictions)
  ImageButton mGetPredictionsBt;
  @BindView(R.id.predictions_container)
  FrameLayout mPredictionsContainer;
  @BindView(R.id.parent_container)
  FrameLayout mParentContainer;
  /**
   * Last tapped stop; showPredictionSheet reads its ID, title and tag.
   */
  private StopMarker selectedMarker;
  /**
   * Child map fragment, created on first view creation or looked up after a restore; onEvent
   * requests the map from it again.
   */
  private SupportMapFragment mapFragment;

  /**
   * Injected dependencies
   */
  @Inject
  BillingManager billingManager;
  @Inject
  EventBus eventBus;
  @Inject
  FirebaseAnalytics analytics;
  @Inject
  SharedPreferences preferences;

  private Unbinder unbinder;
  /**
   * Agency key from resources; decides whether predictions are requested by stop tag.
   */
  private String agency;
  /**
   * Filled by adControlLoaderCallbacks; maybeScheduleAd waits until adControlLoaded is true.
   */
  private AdControl adControl;
  private boolean adControlLoaded;
  /**
   * Set when a stop marker is tapped. The next processed stop load skips the cluster() call once and
   * then resets the flag.
   */
  private boolean suppressClusterRefresh;

  /**
   * Moves the camera to the location at zoom 16 with no tilt or bearing, builds a cluster manager
   * with the stop renderer and click handlers, routes the map's marker and camera events to it,
   * and re-adds every stop already in stopsById so a rebuilt manager keeps earlier results.
   */
  private void setUpClusterManager() {
    if (mGoogleMap == null || mLastLocation == null) return;

    // Nothing to set up without a location permission.
    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }

    // The my-location layer needs a location permission, which the check above ensures.
    mGoogleMap.setMyLocationEnabled(true);
    CameraPosition cameraPosition = new CameraPosition(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 16, 0, 0);
    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
    mGoogleMap.moveCamera(cameraUpdate);

    // A new manager on every call; the map listeners below are pointed at this instance.
    mClusterManager = new MyClusterManager(getActivity(), mGoogleMap);
    mClusterManager.setAnimation(false);
    mClusterManager.setRenderer(new StopMarkerRenderer(getActivity(), mGoogleMap, mClusterManager));
    mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<StopMarker>() {
      @Override
      public boolean onClusterItemClick(StopMarker item) {
        // The flag is set before the sheet opens so the next processed stop load adds markers
        // without re-clustering; returning false does not consume the click.
        selectedMarker = item;
        suppressClusterRefresh = true;
        showPredictionSheet();
        return false;
      }
    });
    mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<StopMarker>() {
      @Override
      public boolean onClusterClick(Cluster<StopMarker> cluster) {
        // Zooms so every stop in the cluster is in view with 100 px padding; returning true
        // consumes the click.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
          builder.include(item.getPosition());
        }
        LatLngBounds bounds = builder.build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        return true;
      }
    });

    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
    // Marker clicks, camera idle and move-start events all go to the cluster manager; its
    // onCameraIdle schedules the reload after a pan.
    mGoogleMap.setOnMarkerClickListener(mClusterManager);
    mGoogleMap.setOnCameraIdleListener(mClusterManager);
    mGoogleMap.setOnCameraMoveStartedListener(mClusterManager);

    // Add markers for the stops loaded so far
    List<StopMarker> markers = new ArrayList<>();
    for (Stop stop : stopsById.values()) {
      markers.add(new StopMarker(stop, routesByStopId.get(stop.getStopId())));
    }
    mClusterManager.addItems(markers);
  }

  /**
   * The guard checks mLastLocation, not the argument; restartLoader replaces any earlier loader
   * under the same id so the new location is used, and forceLoad starts it at once.
   */
  private void loadNearbyStops(Location location) {
    if (mGoogleMap == null || mLastLocation == null) {
      Log.d(TAG, "returning because: mGoogleMap is " + (mGoogleMap == null) + " mLastLocations is: " + (mLastLocation == null));
      return;
    }
    Bundle args = new Bundle();
    args.putParcelable("LOCATION_BUNDLE_ARG_KEY", location);
    getLoaderManager().restartLoader(7,
        args, new NearbyStopsLoaderCallback()).forceLoad();
  }

  private void maybeScheduleAd() {
    // Schedules only when the tab is resumed, added and current in the parent pager, the ad
    // control has loaded and no interstitial was shown; if one was shown, this call instead clears
    // interstitialShown so a later call can schedule again.
    if (isResumed() && !interstitialShown && adControlLoaded
        && isAdded() && ((MainTabHolderFragment) getParentFragment()).isCurrentFragment(this)) {
      AdScheduleHelper adScheduleHelper =
          new AdScheduleHelper(getActivity(), adControl, billingManager, adQualifiedListener,
              7000L, SessionManager.getNumSessions(preferences) > 1, 0.02f);
      boolean scheduled = adScheduleHelper.scheduleAd();
      Log.d(TAG, "scheduled? " + scheduled);
    } else if (interstitialShown) {
      interstitialShown = false;
    }
  }

  /**
   * Needs selectedMarker to be set; replaces the prediction container's child with a route
   * prediction fragment and turns the container into a collapsed bottom sheet.
   */
  private void showPredictionSheet() {
    // Stop tags are used only for the sf-muni and mbta agencies.
    boolean useStopTag = "sf-muni".equals(agency) || "mbta".equals(agency);

    MoreRoutePredictionFragment childFragment =
        MoreRoutePredictionFragment.newInstance(
            MoreRoutePredictionFragment.createArguments(
                selectedMarker.getStop().getStopId(), selectedMarker.getStop().getTitle(),
                selectedMarker.getStop().getTag(), useStopTag,
                false, false));

    // bundle data, attach, and replace in frame
    getChildFragmentManager().beginTransaction()
        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        .replace(R.id.predictions_container, childFragment)
        .commit();
    // setup bottom sheet structure
    int bottomSheetPeekHeight = getResources().getDimensionPixelSize(R.dimen.peek_height_nearby_map_bottom_sheet);
    BottomSheetBehavior sheetBehavior =
        BottomSheetBehavior.from(mPredictionsContainer);
    // Each tap resets the peek height, collapses the sheet and replaces its callback.
    sheetBehavior.setPeekHeight(bottomSheetPeekHeight);
    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(View bottomSheet, int newState) {

      }

      @Override
      public void onSlide(View bottomSheet, float slideOffset) {
        // Negative offsets (between collapsed and hidden) are ignored; from collapsed at 0 to
        // expanded at 1 the map moves up by up to half its height, e.g. offset 0.5 with a 1000 px
        // container gives -250 px.
        if (slideOffset >= 0) {
          mParentContainer.setTranslationY(-slideOffset * mParentContainer.getHeight() / 2f);
        }
      }
    });
  }

  @Override
  protected String getAdUnitId() {
    // Read through the application instance rather than the fragment's context.
    return BusScheduleApplication.getInstance().getString(R.string.nearby_interstitial_ad_unit_id);
  }

  @Override
  public void onInjectionComplete() {
    // Asks fragmentComponent to fill the @Inject fields; onCreate uses eventBus, so they must be
    // set before it.
    fragmentComponent.injectNearbyMapFragmentTab(this);
  }

  @Override
  public void onPageDeselected() {
    if (isAdded()) {
      // Drops a pending ad-qualified callback when the user leaves the tab.
      handler.removeCallbacks(adQualifiedListener);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // fetch ad-control
    Bundle bundle = new Bundle();
    bundle.putString("name", "nearby");
    // Uses the activity's loader manager with the name "nearby"; the row arrives in
    // adControlLoaderCallbacks.
    getActivity().getSupportLoaderManager().restartLoader(16,
        bundle, adControlLoaderCallbacks);
  }

  /** The map's centre when the device knows no location yet, from the resources. */
  private Location defaultLocation() {
    Location location = new Location("GPS");
    // Coordinates are parsed as float, so they carry float precision.
    location.setLatitude(Float.parseFloat(getString(R.string.default_latitude)));
    location.setLongitude(Float.parseFloat(getString(R.string.default_longitude)));
    return location;
  }

  /**
   * Without either location permission it may request one and returns with no location; otherwise
   * it takes the last known fix, or the default centre when there is none, then tries setup and
   * the first load, which proceed only if the map is already ready.
   */
  @Override
  public void onConnected(@Nullable Bundle bundle) {
    if (getContext() == null) return;
    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      MaterialShowcaseSequence materialShowcaseSequence =
          new MaterialShowcaseSequence(getActivity(), "ROUTE_LIST_SHOWCASE_ID");
      // Permission is requested with code 167 only when hasFired() returns true. Either way it returns,
      // because getLastLocation needs the permission.
      if (materialShowcaseSequence.hasFired()) {
        ActivityCompat
            .requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 167);
      }
      return;
    }
    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    Log.d(TAG, "conntected");
    if (mLastLocation == null) {
      // fall back to the default location
      mLastLocation = defaultLocation();
    } else {
      Log.d(TAG, "location: " + mLastLocation.toString());
    }
    setUpClusterManager();
    loadNearbyStops(mLastLocation);
  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  /**
   * Registers for bus events and builds and connects the location client once; the outcome arrives
   * in onConnected or onConnectionFailed.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    agency = getString(R.string.agency);

    // register with bus
    eventBus.register(this);

    if (mGoogleApiClient == null) {
      mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(LocationServices.API)
          .build();
    }
    if (!mGoogleApiClient.isConnected()) {
      mGoogleApiClient.connect();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_nearby_map_tab, container, false);

    // The three views are bound here; the unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onDestroy() {
    // Pairs the bus registration and client connect done in onCreate.
    eventBus.unregister(this);
    if (mGoogleApiClient.isConnected()) {
      mGoogleApiClient.disconnect();
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Nulls the bound views; they must not be touched again until the next onCreateView.
    unbinder.unbind();
  }

  @Subscribe
  public void onEvent(Events.OnLocationAccessGranted event) {
    Log.d(TAG, "location access granted");
    if (!mGoogleApiClient.isConnected()) {
      mGoogleApiClient.connect();
    } else {
      // If neither permission is held yet, request again and stop, since getLastLocation needs it.
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat
            .requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 167);
        return;
      }
      mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
      // No fix yet right after the grant: the same default centre as onConnected.
      if (mLastLocation == null) {
        mLastLocation = defaultLocation();
      }
      if (mapFragment != null) {
        mapFragment.getMapAsync(this);
      }
    }
  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Can run more than once, as onViewCreated and onEvent both request the map; each run rebuilds
    // the cluster manager and reloads stops.
    mGoogleMap = googleMap;
    setUpClusterManager();
    loadNearbyStops(mLastLocation);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Cancels a pending debounced stop load and ad callback so neither runs while paused.
    handler.removeCallbacks(stopLoader);
    handler.removeCallbacks(adQualifiedListener);
  }

  @Override
  public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // setup map
    if (savedInstanceState == null) {
      mapFragment = SupportMapFragment.newInstance();
      getChildFragmentManager().beginTransaction()
          .add(R.id.parent_container, mapFragment).commit();
    } else {
      mapFragment =
          (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.parent_container);
    }
    mapFragment.getMapAsync(this);
  }

  /**
   * Reports the screen to analytics, retries ad scheduling, and connects the location client when
   * Play Services is available, the client is disconnected and a location permission is held.
   */
  @Override
  public void onPageSelected() {
    // tell firebase analytics
    String name = getClass().getSimpleName();
    analytics.setCurrentScreen(getActivity(), name, null);

    maybeScheduleAd();

    // get location
    if (isPlayServicesAvailable() && !mGoogleApiClient.isConnected()) {
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
          ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      mGoogleApiClient.connect();
    }
  }

  /**
   * Loads the ad control for this screen.
   */
  private LoaderManager.LoaderCallbacks<Cursor> adControlLoaderCallbacks
      = new LoaderManager.LoaderCallbacks<Cursor>() {
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Selects ad-control rows whose target_ad_name equals the bundle's name, "nearby" by
      // default.
      String selection = "target_ad_name=?";
      String name = args.getString("name", "nearby");
      String[] selectionArgs = new String[1];
      selectionArgs[0] = name;
      return new CursorLoader(getActivity(),
          RouteProviderMetaData.AdControlsMetaData.contentUri,
          RouteProviderMetaData.AdControlsMetaData.columns,
          selection,
          selectionArgs,
          null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
      // Marks the control as loaded and re-checks whether an ad can be scheduled now.
      adControl = AdControl.fromCursor(data);
      adControlLoaded = true;
      maybeScheduleAd();
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
  };

  /**
   * Listener for ad-qualifying event.
   */
  private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdScheduleHelper.OnAdQualifiedListener() {
    @Override
    public void run() {
      // The callback can fire after the tab pauses; the interstitial loads only while resumed.
      if (isResumed()) {
        loadInterstitialAd();
      }
    }
  };

  /**
   * Cluster manager that also records why the camera last started moving, so stops reload only
   * after a user gesture moved the map.
   */
  class MyClusterManager extends ClusterManager<StopMarker> implements GoogleMap.OnCameraMoveStartedListener {

    private int cameraMoveReason;

    public MyClusterManager(Context context, GoogleMap map) {
      super(context, map);
    }

    @Override
    public void onCameraIdle() {
      // super keeps re-clustering on idle; for a gesture move the camera centre is stored in
      // stopLoader and posted 500 ms later, replacing any pending post, so rapid pans cause one
      // load.
      super.onCameraIdle();
      if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
        CameraPosition position = mGoogleMap.getCameraPosition();
        Location location = new Location("");
        location.setLatitude(position.target.latitude);
        location.setLongitude(position.target.longitude);
        stopLoader.location = location;
        handler.removeCallbacks(stopLoader);
        handler.postDelayed(stopLoader, 500L);
      }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
      // Called by the map, because setUpClusterManager registers this instance as the move-started
      // listener.
      this.cameraMoveReason = reason;
    }
  }

  /**
   * Same gesture-only, 500 ms debounced reload as MyClusterManager.onCameraIdle, but without
   * re-clustering.
   */
  private class CameraPositionListener implements GoogleMap.OnCameraIdleListener,
      GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener {

    private int cameraMoveReason;

    @Override
    public void onCameraIdle() {
      if (cameraMoveReason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
        CameraPosition position = mGoogleMap.getCameraPosition();
        Location location = new Location("");
        location.setLatitude(position.target.latitude);
        location.setLongitude(position.target.longitude);
        stopLoader.location = location;
        handler.removeCallbacks(stopLoader);
        handler.postDelayed(stopLoader, 500L);
      }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
      this.cameraMoveReason = reason;
    }

    @Override
    public void onCameraMove() {
    }
  }

  /**
   * Restarts the nearby-stops loader at the stored location, and does nothing once the fragment is
   * no longer added.
   */
  private class StopLoaderRunnable implements Runnable {
    Location location;

    @Override
    public void run() {
      if (!isAdded()) return;
      Bundle args = new Bundle();
      args.putParcelable("LOCATION_BUNDLE_ARG_KEY", location);
      getLoaderManager().restartLoader(7,
          args, new NearbyStopsLoaderCallback()).forceLoad();
    }
  }

  private class NearbyStopsLoaderCallback implements LoaderManager.LoaderCallbacks<List<Stop>> {

    /**
     * Two passes: first every row adds its route to its stop ID's sorted route set, then stops
     * with unseen IDs become markers. Rows (A,5) and (A,7) give routes {5,7} and one marker for A,
     * whose set already holds both routes when it is built because the first pass finished first.
     * Rows with a null stop ID are skipped.
     */
    private void processStops(List<Stop> stops) {
      for (Stop stop : stops) {
        if (stop.getStopId() != null) {
          if (!routesByStopId.containsKey(stop.getStopId())) {
            routesByStopId.put(stop.getStopId(), new TreeSet<String>());
          }
          routesByStopId.get(stop.getStopId()).add(stop.getRoute());
        }
      }

      List<StopMarker> markers = new ArrayList<>();
      for (Stop stop : stops) {
        if (stop.getStopId() != null
            && !stopsById.containsKey(stop.getStopId())) {
          stopsById.put(stop.getStopId(), stop);
          markers.add(new StopMarker(stop, routesByStopId.get(stop.getStopId())));
        }
      }

      mClusterManager.addItems(markers);
      if (!suppressClusterRefresh) {
        mClusterManager.cluster();
      } else {
        suppressClusterRefresh = false;
      }
    }

    @Override
    public void onLoadFinished(Loader<List<Stop>> loader, List<Stop> data) {
      // A null result is ignored.
      if (data != null) {
        Log.d(TAG, "load finished: we have: " + data.size() + " items");
        processStops(data);
      }
    }

    @Override
    public Loader<List<Stop>> onCreateLoader(int id, Bundle args) {
      // Reads the location stored under this key by loadNearbyStops or StopLoaderRunnable.
      Location location = args.getParcelable("LOCATION_BUNDLE_ARG_KEY");
      return new NearbyStopsLoader(getActivity(), location);
    }

    @Override
    public void onLoaderReset(Loader<List<Stop>> loader) {
    }
  }

}
