package com.jalvenia.transportation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalvenia.transportation.analytics.StaleDataTracking;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.YourBusIabWrapper;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseEvent;
import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.events.NextBusStaleDataError;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.fragments.MainTabHolderFragment;
import com.jalvenia.transportation.fragments.RefreshAgencyDataDialogFragment;
import com.jalvenia.transportation.fragments.StaleDataDialogFragment;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.loaders.SessionStartLoaderCallback;
import com.jalvenia.transportation.sfmuni.R;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen. It hosts MainTabHolderFragment in R.id.my_container and handles event-bus,
 * permission and intent callbacks.
 */
public class BusScheduleActivity extends BaseActivity {
    private static final String TAG = BusScheduleActivity.class.getSimpleName();
    @Inject
    EventBus eventBus;
    @Inject
    SharedPreferences preferences;
    @Inject
    YourBusIabWrapper iabWrapper;
    @Inject
    BillingManager billingManager;
    private boolean newIntentReceived;

    /**
     * Toggling "Show me again" writes the preference immediately, so the final box state applies
     * even if "Maybe later" is picked.
     */
    private AlertDialog showRemoveAdsDialog() {
        // the message goes in as a view: an AlertDialog with a message drops its list
        TextView message = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
        message.setText(R.string.remove_ads_message);
        return new AlertDialog.Builder(this)
                .setMultiChoiceItems(new String[]{"Show me again"}, new boolean[]{true}, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The key is spelled "AVAIlABLE" with a lowercase l. Every read and write
                        // must use this exact string.
                        preferences.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", isChecked).apply();

                    }
                })
                .setView(message)
                .setTitle(getString(R.string.remove_ads_title))
                .setPositiveButton(getString(R.string.lets_do_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BillingFragment billingFragment = new BillingFragment();
                        billingFragment.show(getSupportFragmentManager(), "billing");
                    }
                })
                .setNegativeButton(getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false).apply();
                    }
                })
                .create();
    }

    /**
     * Only fragments extending BaseFragment have their ad view removed. getView() is null for
     * fragments without a view, and that value is passed through unchanged.
     */
    private void removeAdViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            for (Fragment f : fragmentList) {
                if (f instanceof BaseFragment) {
                    BaseFragment fragment = (BaseFragment) f;
                    fragment.removeAdView((ViewGroup)f.getView());
                }
            }
        }
    }

    /**
     * The completion callback only logs each adapter's status. Nothing waits for it.
     */
    private void initAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()){
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));

                }
            }
        });
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        activityComponent.injectBusScheduleActivity(this);
    }

    public void showRefreshAgencyDataDialog() {
        RefreshAgencyDataDialogFragment dialogFragment = new RefreshAgencyDataDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), RefreshAgencyDataDialogFragment.CLASS_NAME);
    }

    /**
     * Finishing first keeps this activity off the back stack behind the transition screen.
     */
    public void launchStaleDataTransition() {
        finish();
        Intent i = new Intent();
        i.setClass(this, StaleDataTransitionActivity.class);
        startActivity(i);
    }

    public void contactSupport() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SENDTO);
        // Address and subject are percent-encoded so they survive in the mailto URI. For example,
        // a space in the subject becomes %20.
        i.setData(Uri.parse("mailto:" + Uri.encode(getString(R.string.support_email)) +
                "?subject=" + Uri.encode(String.format(getString(R.string.support_regarding), getString(R.string.app_name)))));
        startActivity(Intent.createChooser(i, getString(R.string.contact_support)));
    }

    public void setShareIntent(ShareActionProvider mShareActionProvider) {
        // Build an intent with action ACTION_SEND and no component set
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);

        // The shared link is built from the running package name.
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        i.setType("text/plain");

        mShareActionProvider.setShareIntent(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dependencies are injected inside BaseActivity.onCreate, so injected fields are set
        // before the layout and fragments use them.
        super.onCreate(savedInstanceState);

        // dagger injected in base class
        setContentView(R.layout.activity_bus_schedule);

        ButterKnife.bind(this);

        // A new MainTabHolderFragment and session loader start only on a fresh launch. After
        // recreation the restored fragments are kept.
        if (savedInstanceState == null) {

            MainTabHolderFragment mFragment = new MainTabHolderFragment();

            getSupportFragmentManager().beginTransaction().add(R.id.my_container, mFragment).commitNow();

            Bundle loaderParams = new Bundle();
            getSupportLoaderManager().initLoader(15, loaderParams, new SessionStartLoaderCallback(this)).forceLoad();
        }

        initAds();
    }

    @Subscribe
    public void onEvent(PurchaseEvent event) {
        removeAdViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NextBusStaleDataError e) {

        // A missing timestamp defaults to 0, so the first error always passes. 86400000 ms = 24 ×
        // 60 × 60 × 1000, so the dialog appears at most once per 24 hours.
        long diff = System.currentTimeMillis() - preferences.getLong("PREFS_LAST_STALE_DATA_SYNC_TIME", 0);

        if (diff > 86400000L) {
            StaleDataDialogFragment dialogFragment = new StaleDataDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), StaleDataDialogFragment.CLASS_NAME);

            // The timestamp is stored only when the dialog is shown, so skipped errors don't push
            // the next window forward.
            preferences.edit().putLong("PREFS_LAST_STALE_DATA_SYNC_TIME", System.currentTimeMillis()).apply();

            StaleDataTracking.logDialogShown();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent() return the new intent. The flag defers the fragment rebuild
        // to onResume, which follows onNewIntent.
        setIntent(intent);

        newIntentReceived = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 167 is handled. The event is posted only when grantResults is not
        // empty (an interrupted request gives none) and every entry is PERMISSION_GRANTED.
        if (requestCode == 167) {
            boolean granted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                Log.d(TAG, "yay, got the location grant");
                eventBus.post(new Events.OnLocationAccessGranted());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        eventBus.register(this);

        if (newIntentReceived) {
            // The flag is cleared first, so later resumes without a new intent don't rebuild the
            // tabs.
            newIntentReceived = false;
            MainTabHolderFragment mFragment = new MainTabHolderFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.my_container, mFragment).commit();
        }
    }

    @Subscribe
    public void onEvent(InventoryLoadedEvent event) {
        boolean showDialog = preferences.getBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", true);
        int daysUsed = preferences.getInt("PREFS_NUM_DAYS_USED", 0);
        // The dialog needs the flag true (default) and a count of at least 3 under
        // PREFS_NUM_DAYS_USED.
        if (showDialog && daysUsed > 2) {
            FlurryAgent.logEvent("RemoveAdsAvailableDialog");
            AlertDialog dialog = showRemoveAdsDialog();
            dialog.show();

            // only show the dialog once for most users
            preferences.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false).apply();
        }
    }
}
