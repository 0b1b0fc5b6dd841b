// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): a full-screen interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A placeholder interstitial. load() always succeeds and hands the ad to the callback on the main thread;
 * show() opens AdActivity, a full-screen "Ad" page the user closes (as the real SDK's AdActivity does, the
 * host activity is paused meanwhile and resumed afterwards).
 */
public class InterstitialAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(InterstitialAd.class.getName());

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("InterstitialAd", "placeholder interstitial loaded for " + adUnitId);
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity) {
        Log.d("InterstitialAd", "showing placeholder interstitial for " + adUnitId);
        activity.startActivity(new Intent(activity, AdActivity.class));
    }
}
