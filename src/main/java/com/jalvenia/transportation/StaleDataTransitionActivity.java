/*
 * A holding screen that starts StaleDataRecoveryIntentService once and waits on the EventBus for a
 * StaleDataRecoveryFinishedEvent. When the event arrives, it opens BusScheduleActivity and
 * finishes.
 */
package com.jalvenia.transportation;

import android.content.Intent;
import android.os.Bundle;

import com.jalvenia.transportation.events.StaleDataRecoveryFinishedEvent;
import com.jalvenia.transportation.infra.dagger.AppComponent;
import com.jalvenia.transportation.infra.services.StaleDataRecoveryIntentService;
import com.jalvenia.transportation.sfmuni.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StaleDataTransitionActivity extends BaseActivity {

    EventBus eventBus;

    @Override
    public void injectDependencies(AppComponent component) {
        // Uses the activityComponent field rather than the component passed in. eventBus has to be
        // injected before onCreate registers with it.
        activityComponent.injectStaleDataTransitionActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stale_data_transition);
        eventBus.register(this);
        // Starts the service only on a fresh creation, so recreating the activity after a rotation
        // doesn't start a second recovery.
        if (savedInstanceState == null) {
            Intent intent = new Intent();
            intent.setClass(this, StaleDataRecoveryIntentService.class);
            this.startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Delivered on the main thread while the activity is registered, which lasts until onDestroy,
     * so the activity can be started from here.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StaleDataRecoveryFinishedEvent event) {
        Intent i = new Intent();
        i.setClass(this, BusScheduleActivity.class);
        startActivity(i);
        finish();
    }
}
