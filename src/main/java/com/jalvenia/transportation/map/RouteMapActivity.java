/*
 * Shows one transit route on a map: the route path as polylines, its stops as clickable markers,
 * live vehicle markers, and arrival predictions for a selected stop, with banner and interstitial
 * ads. Launch data arrives as intent extras built by createIntent. onMapReady stores the map and
 * calls loadRoute, whose background tasks report to listeners that draw the path, fill the
 * direction lookups and menu, and add stop markers. Vehicle and prediction loads repeat every
 * 12000 ms on refreshHandler, each runnable re-posting itself; onStop cancels every task and poll,
 * and onStart restarts the polls. Vehicle markers are drawn only once stopsLoaded is set, and
 * choosing a direction in the options menu reloads the stops for that direction.
 */
package com.jalvenia.transportation.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.database.RouteProviderMetaData;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.network.ActransitApiService;
import com.jalvenia.transportation.infra.network.MbtaApiService;
import com.jalvenia.transportation.infra.network.MuniApiService;
import com.jalvenia.transportation.infra.network.RoutePredictionLoader;
import com.jalvenia.transportation.infra.network.VehicleLocationLoader;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.model.PredictionWrapper;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.VehicleLocation;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AdScheduleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the path cursor through onRouteCursorLoaded, the map through onMapReady and stop marker
 * clicks through onMarkerClick.
 */
public class RouteMapActivity extends BaseActivity
        implements RoutePathAsyncTask.OnWorkLoadFinished, OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    private static final String logTag = RouteMapActivity.class.getSimpleName();

    /**
     * Set by injectDependencies; the three API services are handed to the vehicle and prediction
     * loaders, and billingManager decides whether ads are shown.
     */
    BillingManager billingManager;

    EventBus eventBus;

    MbtaApiService mbtaApiService;

    MuniApiService muniApiService;

    ActransitApiService actransitApiService;

    private String routeTag;

    private String routeTitle;

    private String stopTag;

    private String stopId;

    private String stopTitle;

    private String directionTitle;

    private String directionTag;

    private String agency;

    /**
     * Selected stop as {latitude, longitude}. It comes from the intent extra or, when that is
     * absent, from the first stop row whose tag equals stopTag; onRouteCursorLoaded reads it to
     * choose where the camera goes.
     */
    private double[] stopLocation;

    private LatLng stopLatLng;

    private PredictionWrapper predictionWrapper;

    /**
     * Stop markers from the stop cursor, keyed to the route tag, stop tag, id and title that
     * onMarkerClick loads predictions for. The launch stopMarker and the vehicle markers are not
     * in it, so clicking them does not change the selected stop.
     */
    private Map<Marker, MarkerInfoItem> markerItems;

    private GoogleMap map;

    private Marker stopMarker;

    /**
     * Vehicle markers now on the map; each refresh removes all of them and replaces the whole
     * list.
     */
    private List<Marker> vehicleMarkers;

    /**
     * Latest vehicle list from the loader; it starts empty so refreshVehicleMarkers can run before
     * the first poll returns.
     */
    private List<VehicleLocation> vehicles;

    /**
     * Kept open after loading because onCreateOptionsMenu walks it on every menu rebuild; onStop
     * closes it.
     */
    private Cursor routeCursor;

    private CursorAsyncTask stopCursorTask;

    private CursorAsyncTask directionCursorTask;

    private CursorAsyncTask routeCursorTask;

    /**
     * Set once routeCursor is held, so the menu is built only from a loaded cursor; onStop clears
     * it when the cursor is closed.
     */
    private boolean routeLoaded;

    /**
     * Gates vehicle drawing: vehicle results that arrive before the stops are stored but not drawn
     * until stopCursorListener finishes.
     */
    private boolean stopsLoaded;

    /**
     * Direction tag to direction title, filled from the direction table and used to match each
     * vehicle's dirTag against selectedDirectionTitle.
     */
    private Map<String, String> directionTitles;

    /**
     * Direction title to direction tag for the menu items, so a chosen title can be turned back
     * into the tag the stop query needs; a repeated title keeps the last tag read.
     */
    private Map<String, String> menuDirectionTags = new HashMap<>();

    /**
     * Direction currently shown; starts as the intent's direction title and changes when a
     * direction menu item is chosen.
     */
    private String selectedDirectionTitle;

    private VehicleLocationLoader vehicleLoader;

    private RoutePathAsyncTask routePathTask;

    /**
     * Prediction poll. It first removes pending copies of itself, so the posts from both onCreate
     * and onStart collapse into one loop of one load per 12000 ms instead of two interleaved
     * loops.
     */
    private Runnable predictionRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.removeCallbacks(this);
            loadPredictions();
            refreshHandler.postDelayed(this, 12000);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the UI thread and may touch the map and views.
     */
    private final Handler refreshHandler = new Handler();

    @BindView(R.id.adview_progress)
    View adProgressBar;

    @BindView(R.id.adView)
    AdView mAdView;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;

    private ViewDataBinding dataBinding;

    @Override
    protected String getAdUnitId() {
        return getString(R.string.map_interstitial_ad_unit_id);
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        activityComponent.injectRouteMapActivity(this);
    }

    /**
     * Schedules an interstitial only when the screen is resumed and adControl has loaded. Either
     * onResume or the ad-control load can arrive second, and the second one does the scheduling. A
     * resume that follows a shown ad only clears interstitialShown, so returning from an
     * interstitial does not queue another one at once.
     */
    private void scheduleAdIfReady() {
        if (!resumed || interstitialShown) {
            if (interstitialShown) {
                interstitialShown = false;
            }
        } else if (adControlLoaded) {
            adProgressBar.setVisibility(View.VISIBLE);
            AdScheduleHelper adScheduleHelper = new AdScheduleHelper(
                    this,
                    adControl,
                    billingManager,
                    adQualifiedListener,
                    0L,
                    true,
                    0.25f
            );
            // A false result means nothing was queued, so the progress bar shown just above is
            // hidden again at once; when queued, adQualifiedListener later loads the ad.
            boolean result = adScheduleHelper.scheduleAd();
            if (!result) {
                adProgressBar.setVisibility(View.GONE);
            }
            Log.d(logTag, "scheduled? " + result);
        }
    }

    /**
     * Replaces all vehicle markers with one per vehicle that fits the shown direction. For
     * "sf-muni" every vehicle is drawn, since that agency's loader is given the direction instead.
     * For other agencies a vehicle is kept only when directionTitles maps its dirTag to
     * selectedDirectionTitle, so vehicles with an unknown dirTag, or any that arrive before the
     * direction table loads, are skipped.
     */
    private void refreshVehicleMarkers() {
        List<VehicleLocation> matchedVehicles = new ArrayList<>();
        for (VehicleLocation vLoc: this.vehicles) {
            if ("sf-muni".equals(agency)) {
                matchedVehicles.add(vLoc);
            } else if (selectedDirectionTitle != null && selectedDirectionTitle.equals(directionTitles.get(vLoc.dirTag))) {
                matchedVehicles.add(vLoc);
            }
        }

        if (vehicleMarkers != null && !vehicleMarkers.isEmpty()) {
            for (Marker m : vehicleMarkers) {
                m.remove();
            }
        }
        vehicleMarkers = new ArrayList<>();
        for (VehicleLocation vl: matchedVehicles) {
            // Position and heading arrive as strings; a null heading draws the icon unrotated, and
            // a non-numeric value throws NumberFormatException.
            MarkerOptions vehicleMarker = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_overlay))
                    .position(new LatLng(Double.parseDouble(vl.latitude), Double.parseDouble(vl.longitude)))
                    .rotation((vl.heading == null) ? 0 : Float.parseFloat(vl.heading));
            vehicleMarkers.add(map.addMarker(vehicleMarker));
        }
    }

    /**
     * Builds the launch intent that onCreate reads back. The stop coordinates are parsed here into
     * a {lat, lon} double array, so a non-numeric or null coordinate string throws before the
     * activity starts.
     */
    public static Intent createIntent(Context context, String routeTag, String routeTitle,
                                      String directionTitle, String directionTag,
                                      String stopTag, String stopTitle,
                                      String stopLat, String stopLon) {
        Intent intent = new Intent();
        intent.setClass(context, RouteMapActivity.class);
        intent.putExtra("ROUTE_INTENT_EXTRA", routeTag);
        intent.putExtra("DIRECTION_INTENT_EXTRA", directionTitle);
        intent.putExtra("DIRECTION_TAG_INTENT_EXTRA", directionTag);
        intent.putExtra("ROUTE_TITLE_INTENT_EXTRA", routeTitle);
        intent.putExtra("STOP_TAG_INTENT_EXTRA", stopTag);
        intent.putExtra("STOP_TITLE_INTENT_EXTRA", stopTitle);
        intent.putExtra("STOP_LOC_INTENT_EXTRA", new double[]{Double.parseDouble(stopLat), Double.parseDouble(stopLon)});
        return intent;
    }

    /**
     * Ad settings row read by adControlLoaderCallbacks; adControlLoaded marks its arrival, which
     * scheduleAdIfReady waits for.
     */
    private AdControl adControl;

    private boolean adControlLoaded;

    /**
     * Bounding box of the route path points. It starts at values outside any valid coordinate so
     * the first point replaces all four; expandBounds widens it and onRouteCursorLoaded fits the
     * camera to it.
     */
    float maxLatitude = -181.0f;
    float maxLongitude = -181.0f;
    float minLatitude = 181.0f;
    float minLongitude = 181.0f;

    /**
     * Example: after (37.70, -122.40) the box is that single point, with min equal to max on both
     * axes; adding (37.80, -122.45) makes latitude run 37.70 to 37.80 and longitude -122.45 to
     * -122.40.
     */
    private void expandBounds(float lat, float longitude) {
        if (lat > maxLatitude) {
            maxLatitude = lat;
        }
        if (longitude > maxLongitude) {
            maxLongitude = longitude;
        }
        if (lat < minLatitude) {
            minLatitude = lat;
        }
        if (longitude < minLongitude) {
            minLongitude = longitude;
        }
    }

    /**
     * Starts four background loads for the route, each answered on its own listener: the path
     * polylines, the route's directions for the menu, the tag-to-title direction map, and the
     * stops for the launch direction. It is called from onMapReady, so the listeners that draw
     * always find map set.
     */
    private void loadRoute() {
        routePathTask = new RoutePathAsyncTask(this);
        routePathTask.execute(routeTag);
        routePathTask.setOnWorkLoadFinished(this);

        Uri uri = Uri.withAppendedPath(RouteProviderMetaData.DirectionTableMetaData.contentUri, "routes/" + routeTag);
        routeCursorTask = new CursorAsyncTask(getContentResolver(), uri, null, null, null, null);
        routeCursorTask.setOnCursorLoadFinished(routeCursorListener);
        routeCursorTask.execute();

        uri = RouteProviderMetaData.DirectionTableMetaData.contentUri;
        directionCursorTask = new CursorAsyncTask(getContentResolver(), uri, null,
                "direction_route_tag=?",
                new String[]{routeTag}, null);
        directionCursorTask.setOnCursorLoadFinished(directionCursorListener);
        directionCursorTask.execute();
        // Posting defers the first vehicle run until this method returns, so
        // selectedDirectionTitle, set just below, is in place when the runnable reads it.
        refreshHandler.post(vehicleRefreshRunnable);

        selectedDirectionTitle = directionTitle;

        // The tags are encoded so a tag holding a slash or a space stays a single path segment of
        // the stop query.
        uri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
                "directions/" + Uri.encode(directionTag) + "/routes/" + Uri.encode(routeTag));

        stopCursorTask = new CursorAsyncTask(getContentResolver(), uri, null, null, null, null);
        stopCursorTask.setOnCursorLoadFinished(stopCursorListener);
        stopCursorTask.execute();
    }

    /**
     * Adds a titled marker for every stop row and records it in markerItems. Setting stopsLoaded
     * and redrawing vehicles last makes vehicles that arrived earlier appear once the stops are
     * drawn; a null cursor leaves stopsLoaded unchanged.
     */
    private CursorAsyncTask.OnCursorLoadFinished stopCursorListener = new CursorAsyncTask.OnCursorLoadFinished() {
        @Override
        public void onCursorLoaded(Cursor cursor) {
            if (cursor == null) {
                return;
            }

            if (cursor.moveToFirst()) {
                do {
                    String lat = cursor.getString(cursor.getColumnIndex("stop_latitude"));
                    String lon = cursor.getString(cursor.getColumnIndex("stop_longitude"));
                    String stopTitle = cursor.getString(cursor.getColumnIndex("stop_title"));
                    String tag = cursor.getString(cursor.getColumnIndex("stop_tag"));
                    String routeTag = cursor.getString(cursor.getColumnIndex("stop_route_tag"));
                    String stopId = cursor.getString(cursor.getColumnIndex("stop_id"));
                    // The null check means only the first matching row sets the location, and a
                    // location from the intent is never replaced.
                    if (stopLocation == null && stopTag != null && stopTag.equals(tag)) {
                        stopLocation = new double[]{Double.parseDouble(lat), Double.parseDouble(lon)};
                        stopLatLng = new LatLng(stopLocation[0], stopLocation[1]);
                    }

                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    MarkerOptions stopMarkerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(stopTitle);
                    Marker m = map.addMarker(stopMarkerOptions);
                    markerItems.put(m, new MarkerInfoItem(routeTag, tag, stopId, stopTitle));
                    // The marker at the selected stop's position opens its info window, so the
                    // selected stop stays labelled after the stops are redrawn.
                    if (latLng.equals(stopLatLng)) {
                        m.showInfoWindow();
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
            stopsLoaded = true;
            refreshVehicleMarkers();
        }
    };

    /**
     * Keeps the cursor open for onCreateOptionsMenu and asks for the menu to be rebuilt so the
     * direction items appear.
     */
    private CursorAsyncTask.OnCursorLoadFinished routeCursorListener = new CursorAsyncTask.OnCursorLoadFinished() {
        @Override
        public void onCursorLoaded(Cursor cursor) {
            routeLoaded = true;
            routeCursor = cursor;
            supportInvalidateOptionsMenu();
        }
    };

    /**
     * Fills directionTitles; a repeated tag keeps the last title read, and a null cursor adds
     * nothing.
     */
    private CursorAsyncTask.OnCursorLoadFinished directionCursorListener = new CursorAsyncTask.OnCursorLoadFinished() {
        @Override
        public void onCursorLoaded(Cursor cursor) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String direction_tag = cursor.getString(cursor.getColumnIndex("direction_tag"));
                    String direction_title = cursor.getString(cursor.getColumnIndex("direction_title"));
                    directionTitles.put(direction_tag, direction_title);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    };

    /**
     * A null list keeps the previous vehicles and markers. A list that arrives before the stops
     * are loaded is stored and drawn later by stopCursorListener.
     */
    private VehicleLocationLoader.OnVehicleLoadFinished vehicleListener = new VehicleLocationLoader.OnVehicleLoadFinished() {
        @Override
        public void onLoadFinished(List<VehicleLocation> list) {
            if (list == null) {
                return;
            }
            vehicles = list;
            if (stopsLoaded) {
                refreshVehicleMarkers();
            }
        }
    };

    /**
     * Vehicle poll: drops any pending run and any in-flight load, detaching its listener so a late
     * older answer cannot overwrite newer markers. It then starts a new load and re-posts itself
     * for 12000 ms later.
     */
    private Runnable vehicleRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.removeCallbacks(this);
            if (vehicleLoader != null) {
                vehicleLoader.setListener(null);
                vehicleLoader.cancel(false);
            }
            // For "sf-muni" a direction code comes from the title: a title starting with "Inbound"
            // gives "1", one starting with "Outbound" gives "0", and any other gives an empty
            // string. matches needs the whole title to fit the pattern, so "Inbound to X"
            // qualifies while "To Inbound" does not.
            if (agency.equals("sf-muni")) {
                String direction = "";
                if (selectedDirectionTitle.matches("Inbound.*")) {
                    direction = "1";
                } else if (selectedDirectionTitle.matches("Outbound.*")) {
                    direction = "0";
                }

                vehicleLoader = new VehicleLocationLoader(agency, routeTag, "0", direction, muniApiService);
            } else {
                vehicleLoader = new VehicleLocationLoader(agency, routeTag, "0");
            }
            vehicleLoader.setListener(vehicleListener);
            vehicleLoader.execute();
            refreshHandler.postDelayed(vehicleRefreshRunnable, 12000);
        }
    };

    /**
     * Called when the ad schedule decides an ad is due; loading only while resumed keeps an
     * interstitial from being fetched for a screen in the background.
     */
    private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdScheduleHelper.OnAdQualifiedListener() {
        @Override
        public void run() {
            if (resumed) {
                loadInterstitialAd();
            }
        }
    };

    /**
     * True between onResume and onPause; checked both before an interstitial is loaded and before
     * it is shown.
     */
    private boolean resumed;

    /**
     * Set when an interstitial is shown, so scheduleAdIfReady does not treat the resume that
     * follows its closing as a new visit.
     */
    private boolean interstitialShown;

    /**
     * Reads the ad settings row whose target_ad_name equals the "name" argument, defaulting to
     * "maps", and hands it to scheduleAdIfReady; onCreate starts it with loader id 16.
     */
    private LoaderManager.LoaderCallbacks<Cursor> adControlLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            adControl = AdControl.fromCursor(cursor);
            adControlLoaded = true;

            scheduleAdIfReady();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String targetAdName = args.getString("name", "maps");
            Uri uri = RouteProviderMetaData.AdControlsMetaData.contentUri;
            String selection = "target_ad_name=?";
            String[] selectionArgs = new String[]{targetAdName};
            return new CursorLoader(RouteMapActivity.this, uri, RouteProviderMetaData.AdControlsMetaData.columns,
                    selection, selectionArgs, null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agency = this.getString(R.string.agency);
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_map);

        ButterKnife.bind(this);
        // Banner ads load only in the non-pro build when the remove-ads purchase is absent.
        // billingManager is read here, so it must already be injected by the time super.onCreate
        // returns.
        if (!getResources().getBoolean(R.bool.IS_PRO) && !billingManager.hasRemoveAdPurchase()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }

        // These maps and lists are created before the map fragment is added, because the listeners
        // started from onMapReady write into them.
        routeLoaded = false;
        stopsLoaded = false;
        directionTitles = new HashMap<>();
        vehicles = new ArrayList<>();
        markerItems = new HashMap<>();

        // Binds the wrapper to the layout, so later setPrediction and statusText changes show on
        // screen without further view code.
        predictionWrapper = new PredictionWrapper(
                getIntent().getStringExtra("ROUTE_INTENT_EXTRA"),
                getIntent().getStringExtra("DIRECTION_INTENT_EXTRA"),
                getIntent().getStringExtra("STOP_TITLE_INTENT_EXTRA"));
        dataBinding.setVariable(20, predictionWrapper);

        routeTag = getIntent().getStringExtra("ROUTE_INTENT_EXTRA");
        routeTitle = getIntent().getStringExtra("ROUTE_TITLE_INTENT_EXTRA");
        directionTitle = getIntent().getStringExtra("DIRECTION_INTENT_EXTRA");
        directionTag = getIntent().getStringExtra("DIRECTION_TAG_INTENT_EXTRA");
        stopTag = getIntent().getStringExtra("STOP_TAG_INTENT_EXTRA");
        stopTitle = getIntent().getStringExtra("STOP_TITLE_INTENT_EXTRA");

        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
        // With a stop location the map opens centered on it at zoom 16; without one the camera is
        // set later from the route bounds in onRouteCursorLoaded.
        if (getIntent().hasExtra("STOP_LOC_INTENT_EXTRA")) {
            stopLocation = getIntent().getDoubleArrayExtra("STOP_LOC_INTENT_EXTRA");
        }
        if (stopLocation != null) {
            stopLatLng = new LatLng(stopLocation[0], stopLocation[1]);
            options.camera(CameraPosition.fromLatLngZoom(stopLatLng, 16));
        }
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.map_view, mapFragment)
                .commit();
        // onMapReady arrives later and starts loadRoute; no marker or route work runs before it.
        mapFragment.getMapAsync(this);

        Bundle args = new Bundle();
        args.putString("name", "maps");
        getSupportLoaderManager().initLoader(16, args, adControlLoaderCallbacks);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Starts the prediction poll with stopId still null and the intent's stop tag; onStart
        // posts it again, and the runnable collapses the two.
        refreshHandler.post(predictionRefreshRunnable);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Stores the map. Only when fine or coarse location permission is granted does it enable the
     * my-location layer, listen for marker clicks, add the launch stop marker and call loadRoute.
     * Without either permission it returns after storing the map, so no route, stops or vehicles
     * are loaded.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        } else {
            return;
        }
        googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMarkerClickListener(this);
        if (stopLatLng != null) {
            // This marker is not in markerItems, so clicking it leaves the selected stop
            // unchanged; prediction results update its title.
            stopMarker = googleMap.addMarker(new MarkerOptions().position(stopLatLng).title(stopTitle));
            stopMarker.showInfoWindow();
        }
        loadRoute();
    }

    /**
     * Only stop markers found in markerItems change the selected stop and reload predictions.
     * Returning false keeps the map's default click handling, which centers on the marker and
     * opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerInfoItem item = markerItems.get(marker);
        if (item != null) {
            stopTag = item.stopTag;
            stopId = item.stopId;
            stopTitle = item.stopTitle;
            predictionWrapper.statusText.set(stopTitle);
            loadPredictions();
        }
        return false;
    }

    /**
     * One checkable map_stop_menu item per direction of the kept route cursor, titled by the
     * direction title; the direction tag behind each title is kept for the stop query.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (routeLoaded && routeCursor != null && routeCursor.moveToFirst()) {
            do {
                String title = routeCursor.getString(routeCursor.getColumnIndex("direction_title"));
                menuDirectionTags.put(title, routeCursor.getString(routeCursor.getColumnIndex("direction_tag")));
                menu.add(R.id.map_stop_menu, R.id.map_stop_menu, Menu.NONE, title)
                        .setChecked(title.equals(selectedDirectionTitle));
            } while (routeCursor.moveToNext());
            menu.setGroupCheckable(R.id.map_stop_menu, true, true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up starts BusScheduleActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the
     * task is reached with the activities above it finished. A direction item removes all stop
     * markers and reloads stops for the chosen direction. Vehicles are redrawn when those stops
     * finish loading, and the next vehicle poll uses the new title.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent();
            upIntent.setClass(this, BusScheduleActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
        } else if (item.getItemId() == R.id.map_stop_menu) {
            selectedDirectionTitle = item.getTitle().toString();
            for (Marker m : markerItems.keySet()) {
                m.remove();
            }
            markerItems.clear();
            // The title is turned back into its tag through menuDirectionTags, which
            // onCreateOptionsMenu filled.
            Uri uri = Uri.withAppendedPath(RouteProviderMetaData.StopTableMetaData.contentUri,
                    "directions/" + Uri.encode(menuDirectionTags.get(selectedDirectionTitle)) + "/routes/" + Uri.encode(routeTag));

            stopCursorTask = new CursorAsyncTask(getContentResolver(), uri, null, null, null, null);
            stopCursorTask.setOnCursorLoadFinished(stopCursorListener);
            stopCursorTask.execute();
            // The group is single-choice, so checking this item unchecks the previously chosen
            // direction.
            item.setChecked(true);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds one polyline per path_segment_id, so separate segments are not joined by a stray
     * line, and widens the bounds with every point. Example: rows with segments 3, 1, 3 give two
     * polylines, segment 3 holding two points; SparseArray keeps keys sorted, so segment 1 is
     * added to the map first.
     */
    @Override
    public void onRouteCursorLoaded(Cursor cursor) {
        SparseArray<PolylineOptions> segments = new SparseArray<>();
        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                int segmentNum = cursor.getInt(cursor.getColumnIndex("path_segment_id"));
                PolylineOptions routePolyLine;
                if (segments.indexOfKey(segmentNum) < 0) {
                    routePolyLine = new PolylineOptions()
                            .color(ContextCompat.getColor(getApplication(), R.color.colorAccent));
                    segments.put(segmentNum, routePolyLine);
                } else {
                    routePolyLine = segments.get(segmentNum);
                }

                String lat = cursor.getString(cursor.getColumnIndex("latitude"));
                String lon = cursor.getString(cursor.getColumnIndex("longitude"));
                this.expandBounds(Float.parseFloat(lat), Float.parseFloat(lon));
                routePolyLine.add(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
            } while (cursor.moveToNext());
        }

        if (map != null) {
            for (int i = 0; i < segments.size(); i++) {
                map.addPolyline(segments.get(segments.keyAt(i)));
            }
        }
        // A stop location from the intent or a matched stop row wins. Otherwise the view fits the
        // route box with 20 px padding, but only when the box spans both axes; a single point, or
        // an empty cursor that leaves min above max, moves nothing.
        if (stopLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(stopLatLng));
        } else if (minLatitude < maxLatitude && minLongitude < maxLongitude) {
            CameraUpdate cameraUp = CameraUpdateFactory
                    .newLatLngBounds(new LatLngBounds(new LatLng(minLatitude, minLongitude),
                            new LatLng(maxLatitude, maxLongitude)), 20);
            map.moveCamera(cameraUp);
        }

        cursor.close();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Clearing resumed stops a late ad callback from loading or showing an interstitial in
        // the background.
        refreshHandler.removeCallbacks(adQualifiedListener);
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
        // resumed is set after super.onResume, so scheduleAdIfReady and the ad callbacks see the
        // screen as visible from here on.
        resumed = true;

        scheduleAdIfReady();
    }

    /**
     * Restarts the 12 s polls that onStop stopped; the vehicle poll only once loadRoute has run.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshHandler.post(predictionRefreshRunnable);
        if (routePathTask != null) {
            refreshHandler.post(vehicleRefreshRunnable);
        }
    }

    /**
     * Cancels every load and detaches its listener so results arriving after stop do not touch the
     * map. It also stops both 12 s polling loops, which onStart restarts.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (routePathTask != null) {
            routePathTask.cancel(false);
            routePathTask.setOnWorkLoadFinished(null);
        }
        if (stopCursorTask != null) {
            stopCursorTask.cancel(false);
            stopCursorTask.setOnCursorLoadFinished(null);
        }
        if (routeCursorTask != null) {
            routeCursorTask.cancel(false);
            routeCursorTask.setOnCursorLoadFinished(null);
        }
        routeLoaded = false;
        if (routeCursor != null && !routeCursor.isClosed()) {
            routeCursor.close();
        }
        if (directionCursorTask != null) {
            directionCursorTask.cancel(false);
            directionCursorTask.setOnCursorLoadFinished(null);
        }
        if (vehicleLoader != null) {
            vehicleLoader.cancel(false);
            vehicleLoader.setListener(null);
        }
        refreshHandler.removeCallbacks(vehicleRefreshRunnable);
        refreshHandler.removeCallbacks(predictionRefreshRunnable);
    }

    /**
     * Requests predictions for the current stop. restartLoader with id 2 replaces any earlier
     * prediction loader with one built from these args, so each poll or marker click fetches data
     * for the stop selected at that moment.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public void loadPredictions() {
        Bundle args = new Bundle();
        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
        args.putString("STOP_TAG_ARG_KEY", stopTag);
        args.putString("ROUTE_ARGS_KEY", routeTag);
        args.putString("STOP_ID_ARGS_KEY", stopId);
        args.putString("STOP_TITLE_ARG_KEY", stopTitle);
        args.putBoolean("FILTER_BY_DIRECTION_ID_FOR_SINGLE_STOP", true);
        args.putBoolean("USE_STOP_TAG_ARG_KEY", true);

        // The callbacks are created again on every call; restartLoader registers the new object,
        // so results reach the latest callbacks.
        LoaderManager.LoaderCallbacks<List<RoutePrediction>> loaderListener = new LoaderManager.LoaderCallbacks<List<RoutePrediction>>() {
            @Override
            public Loader<List<RoutePrediction>> onCreateLoader(int id, Bundle args) {
                return new RoutePredictionLoader(RouteMapActivity.this, args, eventBus, mbtaApiService, muniApiService, actransitApiService);
            }

            @Override
            public void onLoadFinished(Loader<List<RoutePrediction>> loader, List<RoutePrediction> predictions) {
                // Only the first prediction is shown. Its branch then becomes stopTitle, the
                // status text and the launch marker's title; a null or empty list leaves all three
                // unchanged.
                if (predictions != null && !predictions.isEmpty()) {
                    RoutePrediction nextTrain = predictions.get(0);
                    predictionWrapper.setPrediction(nextTrain);
                    stopTitle = nextTrain.getBranch();
                    predictionWrapper.statusText.set(stopTitle);
                    if (stopMarker != null) {
                        stopMarker.setTitle(stopTitle);
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<List<RoutePrediction>> loader) {

            }
        };

        getSupportLoaderManager().restartLoader(2, args, loaderListener);
    }

    /**
     * Shows the progress bar while the interstitial loads; interstitialCallback hides it on
     * success or failure and shows the ad if the screen is still resumed.
     */
    @Override
    protected void loadInterstitialAd() {
        Log.d("ad-unit", "loading interstitial");
        adProgressBar.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getAdUnitId(), adRequest, this.interstitialCallback);
    }

    /**
     * Shows the interstitial only if the screen is still resumed. interstitialShown makes the resume
     * after the ad closes skip scheduling. The progress bar goes once the load ends either way.
     */
    protected InterstitialAdLoadCallback interstitialCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            adProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            adProgressBar.setVisibility(View.GONE);
            if (resumed) {
                interstitialAd.show(RouteMapActivity.this);
                interstitialShown = true;
                Log.d("Ads", "Banner adapter class name: " + mAdView.getResponseInfo().getMediationAdapterClassName());
            }
        }
    };
}
