// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): the banner ad view.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A placeholder banner: once loadAd has been called it shows a solid coloured 50dp strip with the word "Ad"
 * and reports onAdLoaded to its listener on the main thread. Nothing is fetched from any network.
 */
public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView banner;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        banner = new TextView(context);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        banner.setBackgroundColor(Color.rgb(0x3F, 0x6E, 0x9E));
        banner.setVisibility(View.GONE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows the placeholder strip and reports onAdLoaded on the main thread; does nothing once destroyed. */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                responseInfo = new ResponseInfo(AdView.class.getName());
                banner.setVisibility(View.VISIBLE);
                Log.d("AdView", "placeholder banner loaded");
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
        Log.d("AdView", "pause");
    }

    public void resume() {
        Log.d("AdView", "resume");
    }

    /** Hides the strip for good and drops the listener. */
    public void destroy() {
        destroyed = true;
        adListener = null;
        banner.setVisibility(View.GONE);
    }

    /** Null until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
