/*
 * Hosts one route's schedule screen. It reads the route id and title from its intent, adds a
 * ScheduleFragment for them on a fresh start, and runs banner and interstitial ads. Ads run only
 * when neither the pro flag nor a remove-ads purchase is present, and that is the case that sets
 * adEnabled. The resumed flag is set in onResume and cleared in onPause, and it gates both
 * scheduling an interstitial and loading one when the qualification callback runs.
 */
package com.jalvenia.transportation.schedules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.model.AdControl;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.util.AdScheduleHelper;

@SuppressLint("NewApi")
public class ScheduleActivity extends BaseActivity {
  private static final String TAG = ScheduleActivity.class.getSimpleName();

  private AdView adView;
  private Bundle routeExtras;
  private String routeId;
  BillingManager billingManager;

  // for interstitial ad
  private boolean resumed;
  /**
   * Set only after onCreate loads the banner, and read by showInterstitialIfReady.
   */
  private boolean adEnabled;
  private AdControl adControl;

  /**
   * Created with the activity; onPause removes any pending listener run from it.
   */
  private final Handler handler = new Handler();
  /**
   * Runs when the helper decides an interstitial qualifies; checking resumed drops the ad if the
   * user has left the screen in the meantime.
   */
  private AdScheduleHelper.OnAdQualifiedListener adQualifiedListener = new AdScheduleHelper.OnAdQualifiedListener() {
    @Override
    public void run() {
      if (isActivityResumed(ScheduleActivity.this)) {
        loadInterstitialAd();
      }
    }
  };

  /**
   * Builds the intent this activity expects, since onCreate reads the "route" and "route_title"
   * extras.
   */
  public static Intent createIntent(Context context, String routeId, String title) {
    final Intent intent = new Intent();
    intent.setClass(context, ScheduleActivity.class);

    final Bundle bundle = new Bundle();
    bundle.putString("route", routeId);
    bundle.putString("route_title", title);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * An interstitial is scheduled only when the activity is resumed, ads are enabled and none was
   * just shown. When one was just shown, the flag is only cleared, so the resume right after
   * closing an ad schedules nothing and the next resume can.
   */
  private void showInterstitialIfReady() {
    if (resumed && !adShown && adEnabled) {
      final AdScheduleHelper helper =
          new AdScheduleHelper(this, adControl, billingManager, adQualifiedListener,
              7000L, true, 0.3333f);
      final boolean scheduled = helper.scheduleAd();
      Log.d(TAG, "scheduled? " + scheduled);
    } else if (adShown) {
      adShown = false;
    }
  }

  @Override
  protected String getAdUnitId() {
    return getString(R.string.schedule_interstitial_ad_unit_id);
  }

  @Override
  public void injectDependencies(AppComponent appComponent) {
    // onCreate dereferences billingManager, so this injection must have set it by then.
    activityComponent.injectScheduleActivity(this);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_schedule);
    adView = findViewById(R.id.adView);
    // The banner loads, and interstitials are enabled, only for non-pro builds without a
    // purchase; otherwise the banner is hidden if the layout has one.
    if (!getResources().getBoolean(R.bool.IS_PRO) && !billingManager.hasRemoveAdPurchase()) {
      final AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
      adEnabled = true;
    } else if (adView != null) {
      adView.setVisibility(View.GONE);
    }

    // getExtras returns null for an intent without extras, and the next line would then throw;
    // intents from createIntent carry both keys.
    routeExtras = getIntent().getExtras();
    routeId = routeExtras.getString("route");
    // On recreation the fragment manager restores the existing ScheduleFragment, so it is added
    // only on a fresh start to avoid a duplicate.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.scheduleContainer,
          ScheduleFragment.newInstance(routeId,
              getString(R.string.agency),
              routeExtras.getString("route_title"))).commit();
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setExitTransition(new Fade());
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onPause() {
    // Cancels a pending listener run so that no interstitial is loaded after the screen leaves the
    // foreground.
    handler.removeCallbacks(adQualifiedListener);
    resumed = false;
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    resumed = true;

    // Runs after resumed is set, because showInterstitialIfReady requires it.
    showInterstitialIfReady();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putBundle("ARGUMENTS_BUNDLE_INSTANCE_STATE_KEY", routeExtras);
    super.onSaveInstanceState(outState);
  }

  static boolean isActivityResumed(ScheduleActivity activity) {
    return activity.resumed;
  }
}
