/*
 * Connects the loader manager to a ScheduleTask. createArgs packs the route and agency,
 * onCreateLoader builds a TaskLoader for id 20 from them, and onLoadFinished reports success or
 * failure to the listener. The listener is held weakly and only the application context is kept,
 * so a pending load holds neither the fragment nor the activity. If the listener is gone when the
 * load ends, the result is dropped.
 */
package com.jalvenia.transportation.schedules;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.jalvenia.transportation.infra.loaders.ScheduleTask;
import com.jalvenia.transportation.infra.loaders.TaskLoader;
import com.jalvenia.transportation.model.RouteSchedule;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScheduleLoaderCallbacks implements LoaderManager.LoaderCallbacks<ScheduleTask> {
  private static final String TAG = ScheduleLoaderCallbacks.class.getSimpleName();

  private Context appContext;
  private WeakReference<OnScheduleLoaderFinished> finishedListener;

  public static Bundle createArgs(String routeId, String agency) {
    final Bundle args = new Bundle();
    args.putString("ROUTE_ARG_KEY", routeId);
    args.putString("AGENCY_ARG_KEY", agency);
    return args;
  }

  public ScheduleLoaderCallbacks(Context context, OnScheduleLoaderFinished finishedListener) {
    this.appContext = context.getApplicationContext();
    this.finishedListener = new WeakReference<>(finishedListener);
  }

  /**
   * A successful task is reported with its schedules, and any other result as a failure.
   */
  @Override public void onLoadFinished(Loader<ScheduleTask> loader, ScheduleTask data) {
    Log.d(TAG, "load finished");
    OnScheduleLoaderFinished listener = finishedListener.get();
    if (listener != null) {
      if (data.isSuccessful()) {
        listener.onScheduleLoaded(data.getSchedules());
      } else {
        listener.onScheduleLoadFailed();
      }
    }
  }

  /**
   * Handles only id 20; any other id returns null.
   */
  @Override public Loader<ScheduleTask> onCreateLoader(int i, Bundle bundle) {
    switch (i) {
      case 20: {
        Log.d(TAG, "creating task");
        final String routeId = bundle.getString("ROUTE_ARG_KEY");
        final String agency = bundle.getString("AGENCY_ARG_KEY");
        return new TaskLoader<>(appContext, new ScheduleTask(agency, routeId));
      }
      default:
        return null;
    }
  }

  @Override public void onLoaderReset(Loader<ScheduleTask> loader) {

  }

  public interface OnScheduleLoaderFinished {
    void onScheduleLoaded(List<RouteSchedule> schedules);
    void onScheduleLoadFailed();
  }
}
