package com.jalvenia.transportation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.infra.dagger.ActivityComponent;
import com.jalvenia.transportation.infra.dagger.ActivityModule;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.dagger.DaggerActivityComponent;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity
    {
    protected final Handler handler = new Handler();
    protected ActivityComponent activityComponent;
    protected InterstitialAd interstitialAd;
    protected boolean adShown;
    /**
     * A loaded ad is shown only if the activity is resumed at that moment. A load that completes
     * after onPause is dropped, not deferred.
     */
    protected InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d(getClass().getName(), "Interstitial Ad failed to load");
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // only show the ad while the activity is resumed
            if (isResumed(BaseActivity.this)) {
                Analytics.logEventWithParam("Ads", "Ads_Loaded", getAdUnitId());
                ad.show(BaseActivity.this);
                adShown = true;
                Log.d("Ads", "Interstitial adapter class name: " + ad.getResponseInfo().getMediationAdapterClassName());
            }
        }
    };
    private boolean resumed;

    /**
     * The base value is null, so subclasses that call loadInterstitialAd override this.
     */
    protected String getAdUnitId() {
        return null;
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    /**
     * Subclasses override this to inject their own fields. activityComponent is already built when
     * onCreate calls it.
     */
    public void injectDependencies(AppComponent appComponent) {
        activityComponent.injectBaseActivity(this);
    }

    protected void loadInterstitialAd() {
        Log.d("ad-unit", "loading interstitial");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getAdUnitId(), interstitialRequest, adLoadCallback);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this comes before
        // super.onCreate.
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }

        BusScheduleApplication application = (BusScheduleApplication) getApplicationContext();
        AppComponent appComponent = application.getAppComponent();
        // Built once per activity instance. It needs the application's component to be set
        // already.
        if (activityComponent == null) {
            activityComponent = DaggerActivityComponent.builder()
                    .appComponent(appComponent)
                    .activityModule(new ActivityModule(this))
                    .build();
        }
        // Injection runs before super.onCreate, so injected fields and the component exist before
        // restored fragments can reach them.
        injectDependencies(appComponent);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // resumed is cleared before super.onPause and set after super.onResume, so it is true only
        // between those two calls.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    static boolean isResumed(BaseActivity activity) {
        return activity.resumed;
    }
    }
