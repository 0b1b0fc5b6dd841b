/*
 * Hosts the main screen: a toolbar, a tab strip and a pager of route and favorites pages, plus a
 * stop search in the action bar. onCreate restores the last tab index from preferences,
 * onCreateView binds the views, and onActivityCreated wires the pager, tabs, page-change
 * notifications, screen tracking and banner ad. Typing in the search view restarts a background
 * stop loader whose results become a suggestion cursor. Picking a suggestion, or submitting a
 * numeric stop id, opens the predictions activity with a Bundle of arguments. The selected tab
 * index is shared state: the page listener writes it, onPause saves it and trackCurrentScreen
 * reads it.
 */
package com.jalvenia.transportation.fragments;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.databinding.BaseObservable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalvenia.transportation.BusScheduleActivity;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.browse.RouteListFragment;
import com.jalvenia.transportation.favorite.FavoritesFragment;
import com.jalvenia.transportation.infra.network.SearchStopLoader;
import com.jalvenia.transportation.model.Stop;
import com.jalvenia.transportation.more.MoreRoutePredictionActivity;
import com.jalvenia.transportation.nearby.NearbyMapFragmentTab;
import com.jalvenia.transportation.settings.SettingsActivity;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AgencyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MainTabHolderFragment extends BaseFragment
{
    public static final String CLASS_NAME = MainTabHolderFragment.class.getSimpleName();
    private static final String LOG_TAG = MainTabHolderFragment.class.getSimpleName();

    /**
     * Both are filled in onCreate and read in setupSearchView, which runs later from
     * onCreateOptionsMenu, so the searchable configuration is there when the menu is built.
     */
    private SearchManager searchManager;
    private ComponentName componentName;
    /**
     * Replaced by a new adapter on every finished search load; the suggestion click listener reads
     * rows from it by position.
     */
    private SimpleCursorAdapter suggestionsAdapter;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private SearchView searchView;
    /**
     * Rebuilt on each finished load and used only to drop stops whose title was already added.
     */
    private Map<String, Stop> stopsByTitle;
    private List<Stop> stops;
    private Loader<List<Stop>> searchLoader;
    /**
     * Read from a boolean resource in onCreate; it picks which menu resource is inflated.
     */
    private boolean billingSupported;
    /**
     * Index of the shown tab: restored from preferences in onCreate, updated on each page change,
     * written back in onPause.
     */
    private int selectedTabIndex;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * onCreate reads this, so injection must have run before onCreate.
     */
    @Inject SharedPreferences preferences;
    @Inject FirebaseAnalytics firebaseAnalytics;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.pager)
    ViewPager mViewPager;

    /**
     * The page-change listener casts every instantiated page fragment to this type, so each page
     * fragment must implement it or the cast throws ClassCastException.
     */
    public interface ViewPagerUpdate
    {
        void onPageSelected();

        void onPageDeselected();
    }

    /**
     * Compares by identity with the cached fragment at the pager's current position; gives false
     * while that page is not instantiated, because the cache then returns null.
     */
    public boolean isCurrentFragment(Fragment fragment)
    {
        return fragment == sectionsPagerAdapter.getCachedFragment(mViewPager.getCurrentItem());
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Maps each position to its page fragment while that page exists. Entries are added in
         * instantiateItem and removed in destroyItem(), so listeners can reach pages without going through
         * the FragmentManager.
         */
        SparseArray<Fragment> fragmentCache = new SparseArray<>();

        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the child FragmentManager has no fragment for
         * the position yet; position 0 gives the route list and 1 the favorites.
         */
        @Override
        public Fragment getItem(int position)
        {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment;

            if (position == 0)
            {
                fragment = new RouteListFragment();
            }
            else if (position == 1)
            {
                fragment = new FavoritesFragment();
            }
            else
            {
                fragment = new NearbyMapFragmentTab();
            }

            return fragment;
        }

        /**
         * The pager asks only for positions 0 and 1; this count also sets the offscreen page limit
         * and bounds the deselect loop in onActivityCreated.
         */
        @Override
        public int getCount()
        {
            return 2;
        }

        /**
         * Supplies the tab labels once TabLayout.setupWithViewPager links the tabs to this
         * adapter.
         */
        @Override
        public CharSequence getPageTitle(int position)
        {
            String title;
            if (position == 0)
            {
                title = MainTabHolderFragment.this.getString(R.string.routes);
            }
            else if (position == 1)
            {
                title = MainTabHolderFragment.this.getString(R.string.favorites);
            }
            else
            {
                title = MainTabHolderFragment.this.getString(R.string.nearby_tab);
            }

            return title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment already held by the FragmentManager when one
            // exists, for example after a configuration change, so caching here also catches pages
            // that getItem never created.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // After removal getCachedFragment returns null for this position, and the callers
            // check for null.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns null for a position that is not instantiated or out of range.
         */
        public Fragment getCachedFragment(int position)
        {
            return fragmentCache.get(position);
        }
    }

    private void setupSearchView(final MenuItem searchItem)
    {
        // getString and the activity lookups below need the fragment attached to a host.
        if (!isAdded())
        {
            return;
        }
        // Get SearchView and set the searchable configuration
        searchView = (SearchView) searchItem.getActionView();
        // Links the view to the searchable configuration of the host activity's component, using
        // the objects stored in onCreate.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName));

        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setQueryHint(getString(R.string.stop_name_or_id));
        searchView.setSubmitButtonEnabled(true);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener()
        {
            @Override
            public boolean onSuggestionClick(int position)
            {
                // The adapter returns the cursor moved to the clicked row; the column names read
                // below must match those of the MatrixCursor built in onLoadFinished.
                Cursor c = (Cursor) suggestionsAdapter.getItem(position);
                Log.d(LOG_TAG, "got item: " + c.toString());

                String stopId = c.getString(c.getColumnIndex("stop_id"));
                String route = c.getString(c.getColumnIndex("route"));
                String stopName = c.getString(c.getColumnIndex("title"));
                String stopTag = c.getString(c.getColumnIndex("tag"));

                // Hides the soft keyboard, using the focused view's window token, before the
                // predictions screen opens.
                View view = getActivity().getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                launchStopPredictions(stopId, stopTag, route, stopName);

                Analytics.logEventWithParam("Search", "Search_SuggestionClicked", stopName);
                // Returning true marks the click as handled, so SearchView skips its default of
                // rewriting the query and firing a search intent.
                return true;
            }


            @Override
            public boolean onSuggestionSelect(int position)
            {
                // Returning false leaves selection to SearchView's default behaviour.
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d(LOG_TAG, "search click");
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String query)
            {
                String newText = query;
                Log.d(LOG_TAG, "new text: " + newText);

                newText = newText.trim();

                // Empty or whitespace-only text starts no search, so the previous suggestions stay
                // in place.
                if (newText.length() > 0)
                {
                    // Every query uses the same loader id 14, so one search loader exists at a
                    // time and a load still running for older text is cancelled first. Example:
                    // typing "ma" then "mar" cancels the "ma" load and restarts with "mar".
                    searchLoader = getLoaderManager().getLoader(14);
                    if (searchLoader != null)
                    {
                        searchLoader.cancelLoad();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("query", newText);

                    if (searchLoader == null)
                    {
                        // initLoader is used only for the first query. Later queries need
                        // restartLoader, because initLoader would reuse the existing loader and
                        // ignore the new bundle. forceLoad then starts loading at once.
                        searchLoader = getLoaderManager().initLoader(14, bundle, searchLoaderCallbacks);
                        searchLoader.forceLoad();
                    }
                    else
                    {
                        searchLoader = getLoaderManager().restartLoader(14, bundle, searchLoaderCallbacks);
                        searchLoader.forceLoad();
                    }
                }

                // Returning true tells SearchView the change is handled, so it does not run its
                // own suggestion step.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Nothing is started and no snackbar is shown unless the fragment is resumed.
                if (isResumed())
                {
                    String stopId = query;

                    // only numeric stop ids are accepted
                    if (stopId != null & stopId.trim().matches("[0-9]+"))
                    {
                        // The query is trimmed only for the digit check. Example: "1234" goes on,
                        // while "12a" or a blank query shows the snackbar.
                        Bundle args = new Bundle();
                        // The stop-tag flag is true for only one agency value. A typed query has
                        // no separate tag, so the id is stored under both the id key and the tag
                        // key.
                        args.putBoolean("USE_STOP_TAG_ARG_KEY", getString(R.string.agency).equals("mbta"));
                        args.putString("STOP_ID_ARGS_KEY", stopId);
                        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
                        args.putString("STOP_TAG_ARG_KEY", stopId);
                        Intent intent = new Intent(getActivity(), MoreRoutePredictionActivity.class);
                        intent.putExtra("ARGS", args);

                        startActivity(intent);

                        View view = getActivity().getCurrentFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        Analytics.logEventWithParam("Search", "Search_QuerySubmit", stopId);
                    }
                    else
                    {
                        // The snackbar hangs off the fragment's root view, and its text is
                        // recoloured white by finding the Material library's snackbar_text view.
                        Snackbar snackbar = Snackbar.make(getView(), getString(R.string.enter_valid_stop_id), Snackbar.LENGTH_LONG);
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }
                }

                // Returning true consumes the submit, so SearchView does not fire its own search
                // intent.
                return true;
            }
        });
    }

    /**
     * Created with the fragment. onCreateLoader reads the "query" entry put into the bundle by
     * onQueryTextChange.
     */
    private LoaderManager.LoaderCallbacks<List<Stop>> searchLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Stop>>()
    {
        @Override
        public Loader<List<Stop>> onCreateLoader(int id, Bundle args)
        {
            return new SearchStopLoader(getActivity(), args.getString("query"));
        }

        @Override
        public void onLoadFinished(Loader<List<Stop>> loader, List<Stop> data)
        {
            // A null result leaves the current suggestions adapter unchanged.
            if (data == null)
            {
                Log.d(LOG_TAG, "search data returned no results");
                return;
            }

            // create results
            stopsByTitle = new HashMap<>();

            stops = data;

            // The _id column is one CursorAdapter requires; the other names are the ones
            // onSuggestionClick reads.
            MatrixCursor mc = new MatrixCursor(new String[]{BaseColumns._ID, "tag", "title", "stop_id", "route", "lat", "lon"});

            // Row ids count up from 1 and rise only when a row is added.
            int index = 1;
            for (Stop stop : data)
            {
                // one suggestion per stop title
                if (!stopsByTitle.containsKey(stop.getTitle()))
                {
                    // Example: stops titled A, B, A give rows A with id 1 and B with id 2. The
                    // second A is dropped even if its route differs, so picking A opens the first
                    // stop with that title.
                    mc.addRow(new Object[]{index, stop.getTag(), stop.getTitle(), stop.getStopId(), stop.getRoute(), stop.getLatitude(), stop.getLongitude()});
                    stopsByTitle.put(stop.getTitle(), stop);
                    index++;
                }
            }

            // Binds only the title column into the stop_tv text view of each suggestion row; flag
            // 0 registers no content observer on the cursor.
            suggestionsAdapter =
                    new SimpleCursorAdapter(getActivity(),
                            R.layout.stop_cell_layout,
                            mc,
                            new String[]{"title"},
                            new int[]{R.id.stop_tv},
                            0);

            // Swaps in the new adapter, so the suggestion list shows only the latest query's
            // results.
            searchView.setSuggestionsAdapter(suggestionsAdapter);
            searchView.getSuggestionsAdapter().notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<List<Stop>> loader)
        {
        }
    };

    /**
     * Packs the picked stop into a Bundle under "ARGS" for MoreRoutePredictionActivity. The
     * stop-tag flag is true for either of the two agency values checked. The route is sent as null
     * for one agency value and as given for the rest. The scene-transition options animate the
     * change of screen.
     */
    private void launchStopPredictions(String stopId, String stopTag, String route, String stopName)
    {
        boolean isMbtaAgency = getString(R.string.agency).equals("mbta");
        boolean isMuniAgency = getString(R.string.agency).equals("sf-muni");
        boolean useStopTag = isMbtaAgency || isMuniAgency;

        Bundle args = new Bundle();
        args.putInt("LOADER_TYPE_ARGS_KEY", 0);
        args.putString("ROUTE_ARGS_KEY", isMbtaAgency ? null : route);
        args.putString("STOP_ID_ARGS_KEY", stopId);
        args.putBoolean("USE_STOP_TAG_ARG_KEY", useStopTag);
        args.putString("STOP_NAME_BUNDLE_ARG_KEY", stopName);
        args.putString("STOP_TAG_ARG_KEY", stopTag);

        Intent intent = new Intent(getActivity(), MoreRoutePredictionActivity.class);
        intent.putExtra("ARGS", args);

        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle());
    }

    @Override
    public void onInjectionComplete()
    {
        fragmentComponent.injectMainTabHolderFragment(this);
    }


    /**
     * This fragment inflates its own layout in onCreateView and uses no view model.
     */
    @Override
    public int getLayoutId()
    {
        return 0;
    }

    @Override
    public BaseObservable createViewModel()
    {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built once per fragment instance on the child FragmentManager, so the
        // pages are nested in this fragment.
        if (sectionsPagerAdapter == null)
        {
            sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        }

        // Set up the ViewPager with the sections adapter.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {

                // Kept so onPause can persist the tab the user last chose.
                selectedTabIndex = position;

                // The newly selected page is told only if it is instantiated; the cast needs the
                // ViewPagerUpdate interface.
                if (sectionsPagerAdapter.getCachedFragment(position) != null)
                {
                    ((ViewPagerUpdate) sectionsPagerAdapter.getCachedFragment(position)).onPageSelected();
                }

                // notify every other cached page that it is no longer selected
                for (int i = 0; i < sectionsPagerAdapter.getCount(); i++)
                {
                    // Skips the selected position, so each other cached page gets a deselect call.
                    if (i != position)
                    {
                        Fragment fragment = sectionsPagerAdapter.getCachedFragment(i);
                        if (fragment != null)
                        {
                            ((ViewPagerUpdate) fragment).onPageDeselected();
                        }
                    }
                }

            }
        });

        mViewPager.setAdapter(sectionsPagerAdapter);
        // The limit equals the page count, so each page stays instantiated and cached and can
        // receive select and deselect calls.
        mViewPager.setOffscreenPageLimit(sectionsPagerAdapter.getCount());

        // Builds one tab per page, titled by getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.normalTabColor), ContextCompat.getColor(getActivity(), R.color.selectedTabColor));
        // Runs after setAdapter so the restored index can be applied to the pager's pages.
        mViewPager.setCurrentItem(selectedTabIndex);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.main_tab_pager_margins));

        // Logs the screen for the tab restored in onCreate.
        trackCurrentScreen();
        setupBannerAd();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // restore selected tab index
        selectedTabIndex = preferences.getInt("PREFS_MAIN_USER_TAB_SEL_KEY", 0);

        // Decides which menu resource onCreateOptionsMenu inflates.
        billingSupported = getResources().getBoolean(R.bool.BILLING_SUPPORTED);

        // Stored for setupSearchView, which needs them when the menu is built.
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        componentName = getActivity().getComponentName();

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (billingSupported)
        {
            inflater.inflate(R.menu.menu_main, menu);
        }
        else
        {
            inflater.inflate(R.menu.menu_main_without_billing, menu);
        }

        // For one agency value the search item is removed, setupSearchView never runs and
        // searchView stays unset.
        if (getString(R.string.agency).equals("sf-muni"))
            menu.removeItem(R.id.mi_search);
        else
            setupSearchView(menu.findItem(R.id.mi_search));

        // The share list opens without a click reaching onOptionsItemSelected, so its intent is set here.
        ((BusScheduleActivity) getActivity()).setShareIntent((ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.mi_share)));

        // The share provider must be handed to the activity here, before the menu is shown.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.tab_holder_layout, container, false);

        // Fills the toolbar, tab layout and pager fields from the inflated root.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound view fields, so they must not be used between onDestroyView and the
        // next onCreateView.
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Unattached, the fragment cannot start activities or show dialogs, so the item is
        // reported as unhandled.
        if (!isAdded())
        {
            return false;
        }

        // The home and settings cases reuse this intent; the privacy case replaces it.
        Intent intent = new Intent();

        switch (item.getItemId())
        {
            case android.R.id.home:
                intent.setClass(getActivity(), BusScheduleActivity.class);
                // CLEAR_TOP returns to an existing BusScheduleActivity and closes the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.mi_billing:
                BillingFragment billingFragment = new BillingFragment();
                // The billing dialog is shown through the parent FragmentManager under its TAG.
                billingFragment.show(getFragmentManager(), BillingFragment.TAG);
                break;

            case R.id.mi_share:
                ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
                // get reference to bus schedule activity and pass in share action provider
                ((BusScheduleActivity) getActivity()).setShareIntent(shareActionProvider);
                break;

            case R.id.mi_contact_support:
                ((BusScheduleActivity) getActivity()).contactSupport();
                break;

            case R.id.mi_resync:
                ((BusScheduleActivity) getActivity()).showRefreshAgencyDataDialog();
                break;

            case R.id.mi_developer_setting:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;

            case R.id.mi_privacy_policy:
                // The URL comes from AgencyUtil and opens in whatever app handles ACTION_VIEW.
                String url = AgencyUtil.getPrivacyPolicyUrl();
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;

            default:
                // Unknown ids go to the superclass; each handled case returns true below.
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause()
    {
        // Writing the index here means the next onCreate restores the same tab.
        super.onPause();
        // save selected tab index
        preferences.edit().putInt("PREFS_MAIN_USER_TAB_SEL_KEY", selectedTabIndex).apply();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Once the bound toolbar is the activity's action bar, the menu items from
        // onCreateOptionsMenu appear on it.
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }

    /**
     * Returns early when there is no ad view; otherwise it adds a listener that logs ad opens,
     * closes and loads under the "MainBanner" label.
     */
    private void setupBannerAd()
    {
        if (adView == null)
        {
            return;
        }

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdOpened()
            {
                Analytics.logEventWithParam("Ads", "Ads_Opened", "MainBanner");
            }

            @Override
            public void onAdClosed()
            {
                Analytics.logEventWithParam("Ads", "Ads_Clicked", "MainBanner");
            }

            @Override
            public void onAdLoaded()
            {
                Analytics.logEventWithParam("Ads", "Ads_Loaded", "MainBanner");

                // Checked again because the callback runs after an asynchronous ad load.
                if (adView != null)
                {
                    // log AdMob mediation adapter class name
                    String adapterClassName = adView.getResponseInfo().getMediationAdapterClassName();
                    Log.d("Ads", "Banner adapter class name: " + adapterClassName);
                }
            }
        });
    }

    /**
     * Maps the tab index to a page class's simple name for Firebase screen tracking. Example:
     * index 1 gives "FavoritesFragment". An index with no case leaves the name null, and nothing
     * is logged.
     */
    private void trackCurrentScreen()
    {
        String screenClass = null;

        switch (selectedTabIndex)
        {
            case 0:
                screenClass = RouteListFragment.class.getSimpleName();
                break;

            case 1:
                screenClass = FavoritesFragment.class.getSimpleName();
                break;

            case 2:
                screenClass = NearbyMapFragmentTab.class.getSimpleName();
                break;

            default:
                break;
        }

        if (screenClass != null)
        {
            firebaseAnalytics.setCurrentScreen(getActivity(), screenClass, null);
        }
    }
}
