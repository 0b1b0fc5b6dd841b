package com.jalvenia.transportation.browse;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvenia.transportation.analytics.Analytics;
import com.jalvenia.transportation.sfmuni.R;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Builds and starts the five-step route list onboarding, gated on a stored session count.
 */
public class RouteListShowcase {
  private final SharedPreferences preferences;

  public interface RouteListShowcaseListener {
    void onShowcaseCompleted();
    void onShowcaseSkipped();
  }

  public RouteListShowcase(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Returns false without touching any view when the count is non-zero. A missing key counts as 0.
   */
  public boolean showOnboarding(final Activity activity,
                                final View aboutView,
                                View step1,
                                View step2,
                                View step3,
                                View step4,
                                View doneButton,
                                final RouteListShowcaseListener listener) {
    // only shown before the first session has been counted
    long presentations = preferences.getLong("PREFS_NUM_SESSIONS_KEY", 0L);
    if (presentations != 0L) return false;

    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);
    // The five builders are handed to the sequence in display order: welcome, steps 1 to 3, then
    // the done step.
    sequence.b(new MaterialShowcaseView.Builder(activity)
                       .i(activity.getString(R.string.onboarding_welcome))
                       .h(aboutView)
                       .b(activity.getString(R.string.onboarding_welcome_message))
                       .f(activity.getString(R.string.onboarding_next))
                       .e(true)
                       .k()
                       .c(250)
                       .a());

        sequence.b(new MaterialShowcaseView.Builder(activity)
            .h(step1)
            .i(activity.getString(R.string.onboarding_step_1_message))
            .f(activity.getString(R.string.onboarding_got_it))
            .e(true)
            .j(true)
            .d(true)
            .c(250)
            .a());

    sequence.b(new MaterialShowcaseView.Builder(activity)
        .h(step2)
        .i(activity.getString(R.string.onboarding_step_2_message))
        .f(activity.getString(R.string.onboarding_got_it))
        .e(true)
        .d(true)
        .j(true)
        .c(250)
        .a());

    sequence.b(new MaterialShowcaseView.Builder(activity)
        .h(step3)
        .i(activity.getString(R.string.onboarding_step_3_message))
        .b(activity.getString(R.string.onboarding_step_3_content_text))
        .f(activity.getString(R.string.onboarding_got_it))
        .e(true)
        .d(true)
        .j(true)
        .c(250)
        .a());

    // The listener object is passed only to this last step's builder.
    sequence.b(new MaterialShowcaseView.Builder(activity)
                       .h(step4)
                       .i(activity.getString(R.string.onboarding_see_bus_times_title))
                       .b(activity.getString(R.string.onboarding_auto_update_content_text))
                       .f(activity.getString(R.string.onboarding_done))
                       .e(true)
                       .d(true)
                       .c(250)
                       .j(true)
                       .g(
            new IShowcaseListener() {
          @Override
          public void a(MaterialShowcaseView showcaseView) {}

          @Override
          public void b(MaterialShowcaseView showcaseView) {
            // The caller is told first. Location access is requested only when neither fine nor
            // coarse is granted, since holding either one is enough.
            if (listener != null) listener.onShowcaseCompleted();
              boolean hasPermission = ContextCompat.checkSelfPermission(activity,
                  Manifest.permission.ACCESS_FINE_LOCATION) ==
                  PackageManager.PERMISSION_GRANTED ||
                  ContextCompat.checkSelfPermission(activity,
                      Manifest.permission.ACCESS_COARSE_LOCATION) ==
                      PackageManager.PERMISSION_GRANTED;

              if (!hasPermission) {
                // 167 is the location permission request code
                ActivityCompat.d(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                },
                                       167);
              }
              // Logged whether or not a permission request was made.
              Analytics.logEvent("Showcase", "Showcase_RouteListFinished");
            }
                       }).a());

    sequence.e("ROUTE_LIST_SHOWCASE_ID");
    // The skip callback is decided before g() runs. The method still returns true in that case.
    if (!sequence.c() && listener != null) {
      listener.onShowcaseSkipped();
    }
    sequence.g();
    // Logged on every call that gets past the session check, including the skipped case.
    Analytics.logEvent("Showcase", "Showcase_RouteListStarted");
    return true;
  }
}
