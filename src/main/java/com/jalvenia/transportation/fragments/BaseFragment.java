/*
 * Base for fragments that share dependency setup, banner and interstitial ads, and a follow-up
 * upsell dialog. onAttach builds a FragmentComponent from the host activity and takes the
 * BillingManager and SharedPreferences from it. onViewCreated then uses these to either load the
 * banner in R.id.adView or remove it when ad removal was purchased. An interstitial shown from its
 * load callback can set shoppingDialogPending, which onResume consumes to show the upsell dialog.
 */
package com.jalvenia.transportation.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;
import androidx.databinding.ViewDataBinding;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment;
import com.jalvenia.transportation.infra.dagger.DaggerFragmentComponent;
import com.jalvenia.transportation.infra.dagger.FragmentComponent;
import com.jalvenia.transportation.sfmuni.R;
import com.jalvenia.transportation.shared.ViewModelFragment;

/**
 * BaseFragment injects common dependencies needed for all fragments
 */

public abstract class BaseFragment<T extends BaseObservable, V extends ViewDataBinding> extends ViewModelFragment<T, V> {

    protected final Handler handler = new Handler();
    protected FragmentComponent fragmentComponent;

    protected BillingManager billingManager;
    protected AdView adView;

    /**
     * Attached to the banner in onViewCreated; it only logs analytics events tagged MainBanner,
     * plus the mediation adapter name once an ad loads.
     */
    protected AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            Analytics.logEventWithParam("Ads", "Ads_Clicked", "MainBanner");
        }

        @Override
        public void onAdLoaded() {
            Analytics.logEventWithParam("Ads", "Ads_Loaded", "MainBanner");
            if (adView != null) {
                Log.d("Ads", "Banner adapter class name: " + adView.getResponseInfo().getMediationAdapterClassName());
            }
        }

        @Override
        public void onAdOpened() {
            Analytics.logEventWithParam("Ads", "Ads_Opened", "MainBanner");
        }
    };

    protected InterstitialAdLoadCallback interstitialCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // A load that completes after the fragment has paused, or that shouldShowInterstitial
            // vetoes, is dropped without being shown or logged.
            if (!isResumed() || !shouldShowInterstitial())
                return;

            Analytics.logEventWithParam("Ads", "Ads_Loaded", getAdUnitId());
            interstitialAd.show(getActivity());
            interstitialShown = true;

            if (adView != null) {
                Log.d("Ads", "Banner adapter class name: " + adView.getResponseInfo().getMediationAdapterClassName());
            }

            // The preference reads as true when it was never written. The dialog is not shown here
            // but deferred to the next onResume, so it does not appear over the interstitial.
            if (sharedPreferences.getBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", true)) {
                shoppingDialogPending = true;
            }
        }
    };

    protected SharedPreferences sharedPreferences;
    protected boolean interstitialShown;
    protected boolean shoppingDialogPending;

    protected boolean isPlayServicesAvailable() {
        // Any status other than SUCCESS, such as Play Services being missing or outdated, yields
        // false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        return status == ConnectionResult.SUCCESS;
    }

    protected void loadInterstitialAd() {
        Log.d("ad-unit", "loading interstitial");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getAdUnitId(), adRequest, interstitialCallback);
    }

    /**
     * Returns null unless a subclass overrides it; the value is passed as the ad unit to
     * InterstitialAd.load and logged in the load callback.
     */
    protected String getAdUnitId() {
        return null;
    }

    /**
     * Subclasses can override this to refuse an interstitial that has already finished loading.
     */
    protected boolean shouldShowInterstitial() {
        return true;
    }

    public void removeAdView(ViewGroup containerView) {
        if (containerView != null) {
            View adView = containerView.findViewById(R.id.adView);
            if (adView != null) {
                containerView.removeView(adView);
                this.adView = null;
            }
            Log.d("BaseFragment", "removing adView from hierarchy");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host Context to be a BaseActivity; any other host throws
        // ClassCastException here.
        fragmentComponent = DaggerFragmentComponent.builder()
            .activityComponent(((BaseActivity) context).getActivityComponent()).build();

        billingManager = fragmentComponent.getBillingManager();
        sharedPreferences = fragmentComponent.getSharedPreferences();

        // Runs only after billingManager and sharedPreferences are set, so overrides can use them.
        onInjectionComplete();

    }

    /**
     * Hook called from onAttach after injection is complete
     */
    public void onInjectionComplete() {
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();

        // The flag is cleared right after the dialog is shown, so each pending request produces
        // the upsell dialog once.
        if (shoppingDialogPending) {
            FlurryAgent.logEvent("RemoveAdsAvailableDialog");
            IapUpsellDialogFragment iapUpsellDialog = new IapUpsellDialogFragment();
            iapUpsellDialog.show(getFragmentManager(), "IapUpsellDialogFragment");
            shoppingDialogPending = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on billingManager from onAttach, which runs before onViewCreated. When the
        // purchase exists, the banner is removed from the root view, which must be a ViewGroup for
        // this cast to succeed.
        if (!billingManager.hasRemoveAdPurchase()) {
            adView = (AdView) view.findViewById(R.id.adView);
            if (adView != null) {
                adView.setAdListener(adListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } else {
            removeAdView((ViewGroup) view);
        }
    }
}
