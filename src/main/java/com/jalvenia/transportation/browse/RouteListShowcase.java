/*
 * Builds and starts a five-step onboarding tour over the given views, but only while the stored
 * session count is zero. The first step points at aboutView without a highlight shape. Steps one
 * to four follow with rectangle highlights, and every step waits 250 ms before showing. Only the
 * final step has a listener. When it is dismissed, the caller is told the tour completed, both
 * location permissions are requested if neither is already granted, and a finish event is logged.
 * The boolean result tells the caller whether the tour was set up.
 */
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

public class RouteListShowcase {
  /**
   * Read only for the session count and never written here.
   */
  private final SharedPreferences preferences;

  public interface RouteListShowcaseListener {
    void onShowcaseCompleted();
    void onShowcaseSkipped();
  }

  public RouteListShowcase(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * Returns false without building anything when the count is non-zero. Otherwise it always ends
   * by starting the sequence and returning true. listener may be null.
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
    long numSessions = preferences.getLong("PREFS_NUM_SESSIONS_KEY", 0L);
    // The key defaults to 0 when absent, so a fresh install passes. A stored count of 1 returns
    // false before any view or string is looked up.
    if (numSessions != 0L) return false;

    // Steps are shown in the order they are added.
    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(activity);
    // Unlike the later steps, this one has no shape and no dismiss-on-target-touch, so it closes
    // on any touch.
    sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                       .setTitleText(activity.getString(R.string.onboarding_welcome))
                       .setTarget(aboutView)
                       .setContentText(activity.getString(R.string.onboarding_welcome_message))
                       .setDismissText(activity.getString(R.string.onboarding_next))
                       .setDismissOnTouch(true)
                       .withoutShape()
                       .setDelay(250)
                       .build());

        // Steps one to three also dismiss when the highlighted target itself is touched.
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
            .setTarget(step1)
            .setTitleText(activity.getString(R.string.onboarding_step_1_message))
            .setDismissText(activity.getString(R.string.onboarding_got_it))
            .setDismissOnTouch(true)
            .withRectangleShape(true)
            .setDismissOnTargetTouch(true)
            .setDelay(250)
            .build());

    sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
        .setTarget(step2)
        .setTitleText(activity.getString(R.string.onboarding_step_2_message))
        .setDismissText(activity.getString(R.string.onboarding_got_it))
        .setDismissOnTouch(true)
        .setDismissOnTargetTouch(true)
        .withRectangleShape(true)
        .setDelay(250)
        .build());

    sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
        .setTarget(step3)
        .setTitleText(activity.getString(R.string.onboarding_step_3_message))
        .setContentText(activity.getString(R.string.onboarding_step_3_content_text))
        .setDismissText(activity.getString(R.string.onboarding_got_it))
        .setDismissOnTouch(true)
        .setDismissOnTargetTouch(true)
        .withRectangleShape(true)
        .setDelay(250)
        .build());

    // The last step alone shows the done text and carries the listener, so completion handling
    // runs only after the whole sequence has been worked through.
    sequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                       .setTarget(step4)
                       .setTitleText(activity.getString(R.string.onboarding_see_bus_times_title))
                       .setContentText(activity.getString(R.string.onboarding_auto_update_content_text))
                       .setDismissText(activity.getString(R.string.onboarding_done))
                       .setDismissOnTouch(true)
                       .setDismissOnTargetTouch(true)
                       .setDelay(250)
                       .withRectangleShape(true)
                       .setListener(
            new IShowcaseListener() {
          @Override
          public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {}

          @Override
          public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
            if (listener != null) listener.onShowcaseCompleted();
              // Either fine or coarse location counts as granted. For example, coarse granted with
              // fine denied makes hasPermission true, so nothing is requested.
              boolean hasPermission = ContextCompat.checkSelfPermission(activity,
                  Manifest.permission.ACCESS_FINE_LOCATION) ==
                  PackageManager.PERMISSION_GRANTED ||
                  ContextCompat.checkSelfPermission(activity,
                      Manifest.permission.ACCESS_COARSE_LOCATION) ==
                      PackageManager.PERMISSION_GRANTED;

              // The request asks for both permissions, and Android delivers the answer to the
              // activity's onRequestPermissionsResult with the code below.
              if (!hasPermission) {
                // 167 is the location permission request code
                ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                },
                                       167);
              }
              // Logged whether or not a permission request was made.
              Analytics.logEvent("Showcase", "Showcase_RouteListFinished");
            }
                       }).build());

    // Ties the sequence to this id so the library can track whether it has already played.
    sequence.singleUse("ROUTE_LIST_SHOWCASE_ID");
    // The skip callback is decided before start() runs. The method still returns true in that case.
    if (!sequence.hasFired() && listener != null) {
      listener.onShowcaseSkipped();
    }
    sequence.start();
    // The start event is logged right after start() is called.
    Analytics.logEvent("Showcase", "Showcase_RouteListStarted");
    return true;
  }
}
