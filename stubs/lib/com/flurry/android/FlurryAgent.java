// Stands in for the Flurry Analytics SDK (com.flurry.android:analytics): logs what the app reports, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Logs every session, event and error as a line of text. */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void onStartSession(Context context) {
        record("start session " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        record("end session " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        record("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        record("event " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        record("error " + errorId + ": " + message + " (" + exception + ")");
    }

    private static void record(String entry) {
        Log.d(TAG, entry);
    }

    /** Sets the agent up; build() logs the start with its settings. */
    public static class Builder {
        private final StringBuilder settings = new StringBuilder();

        public Builder withDataSaleOptOut(boolean optOut) {
            return with("dataSaleOptOut", optOut);
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return with("captureUncaughtExceptions", capture);
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            return with("includeBackgroundSessionsInMetrics", include);
        }

        public Builder withLogLevel(int logLevel) {
            return with("logLevel", logLevel);
        }

        public Builder withPerformanceMetrics(int performanceMetrics) {
            return with("performanceMetrics", performanceMetrics);
        }

        public void build(Context context, String apiKey) {
            record("init key " + apiKey + settings);
        }

        private Builder with(String name, Object value) {
            settings.append(' ').append(name).append('=').append(value);
            return this;
        }
    }
}
