/*
 * Decides on each call whether to show an ad and, if so, posts the supplied listener on a Handler
 * after a delay. A remove-ads purchase in the BillingManager stops every ad. Otherwise the
 * AdControl, when present, supplies the enabled flag, the probability and the delay rule, and the
 * constructor defaults apply when it is null. Each call that qualifies cancels any pending run of
 * the listener before it posts a new one, so at most one run is queued at a time.
 */
package com.jalvenia.transportation.util;

import android.content.Context;
import android.os.Handler;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.model.AdControl;

import java.util.Random;

public class AdScheduleHelper {

  public interface OnAdQualifiedListener extends Runnable {}

  private Context context;
  /**
   * The no-argument Handler constructor binds to the Looper of the thread that builds this helper,
   * so it must be built on a thread that has one, such as the main thread.
   */
  private final Handler handler = new Handler();

  private final BillingManager billingManager;

  private AdControl adControl;

  private long defaultDelay;
  private boolean enabledByDefault;
  private float defaultProbability;

  private OnAdQualifiedListener listener;

  public boolean scheduleAd() {
    // This check comes before the random draw, so a user who bought ad removal never takes a
    // number from the shared Random.
    if (billingManager.hasRemoveAdPurchase()) {
      return false;
    }

    boolean enabled = (adControl != null) ? adControl.enabled : enabledByDefault;
    float adProbability = (adControl != null) ? adControl.displayProbability : defaultProbability;
    // The probability becomes "one in N" by truncation. For example, 0.25 gives 4 and 0.3 gives 3.
    // A probability of 0 gives Integer.MAX_VALUE. A probability above 1 gives 0, which nextInt
    // rejects with an exception.
    int probFactor = (int) (1 / adProbability);

    Random rand = BusScheduleApplication.random;
    boolean adTurn = rand.nextInt(probFactor) == 0;
    long startDelay = defaultDelay;

    // A delayType other than "fixed" or "random" keeps defaultDelay.
    if (adControl != null) {
      if ("fixed".equals(adControl.delayType)) {
        startDelay = adControl.fixedStartDelay;
      } else if ("random".equals(adControl.delayType)) {
        long minDelay = adControl.minStartDelay;
        long maxDelay = adControl.maxStartDelay;
        // The delay falls in [minStartDelay, maxStartDelay); the upper bound is exclusive, and
        // equal bounds give minStartDelay.
        startDelay = minDelay + (maxDelay > minDelay ? rand.nextInt((int) (maxDelay - minDelay)) : 0);
      }
    }

    if (enabled && adTurn) {
      // Removing first means that a new qualifying call restarts the wait instead of queuing a
      // second run.
      handler.removeCallbacks(listener);
      // A zero or negative delay posts the listener right away.
      if (startDelay > 0) {
        handler.postDelayed(listener, startDelay);
      } else {
        handler.post(listener);
      }

      return true;
    }

    return false;
  }

  public AdScheduleHelper(Context context, AdControl adControl, BillingManager billingManager, OnAdQualifiedListener listener,
                          long defaultDelay, boolean enabledByDefault, float defaultProbability) {
    this.context = context;
    this.adControl = adControl;
    this.billingManager = billingManager;
    this.listener = listener;
    this.defaultDelay = defaultDelay;
    this.enabledByDefault = enabledByDefault;
    this.defaultProbability = defaultProbability;
  }
}
