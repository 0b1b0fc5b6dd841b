// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): the SDK set-up entry point.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

/**
 * Initialises the placeholder ads. The only "adapter" is this stand-in itself, which serves plain placeholder
 * banners and interstitials; the listener hears about it on the main thread.
 */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final long start = SystemClock.elapsedRealtime();
        Log.d("MobileAds", "initialize (placeholder ads)");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final int latency = (int) (SystemClock.elapsedRealtime() - start);
                final AdapterStatus status = new AdapterStatus() {
                    @Override
                    public String getDescription() {
                        return "Placeholder ads, no ad network";
                    }

                    @Override
                    public int getLatency() {
                        return latency;
                    }
                };
                final Map<String, AdapterStatus> map =
                        Collections.singletonMap(MobileAds.class.getName(), status);
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus() {
                        @Override
                        public Map<String, AdapterStatus> getAdapterStatusMap() {
                            return map;
                        }
                    });
                }
            }
        });
    }
}
