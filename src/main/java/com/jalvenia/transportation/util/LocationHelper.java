/*
 * Wraps a Google Play services location client to fetch the last known location, and finds the
 * nearest stop row in a cursor. The constructor starts the connection, which completes
 * asynchronously. Until it does, getLastKnownLocation returns null. The connection callbacks do
 * nothing, so a failed or suspended connection is seen only as a continued null result.
 */
package com.jalvenia.transportation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private GoogleApiClient apiClient;

  public LocationHelper(Context context) {
    apiClient = new GoogleApiClient.Builder(context)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();

    apiClient.connect();
  }

  public Location getLastKnownLocation() {
    // A null result comes only when neither fine nor coarse permission is granted, because either
    // one is enough.
    if (ContextCompat.checkSelfPermission(apiClient.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(apiClient.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
      return null;
    }

    if (!apiClient.isConnected()) {
      return null;
    }

    return LocationServices.FusedLocationApi.getLastLocation(apiClient);
  }

  @Override
  public void onConnected(Bundle bundle) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  /**
   * Returns the cursor position of the stop closest to myLocation. Latitude and longitude are
   * parsed from the stop_latitude and stop_longitude string columns, and the distance is in
   * meters. It returns 0 for a null cursor, an empty cursor or a null location, which looks the
   * same as "row 0 is nearest". The cursor is left on its first row afterward.
   */
  public static int findNearestStopIndex(Cursor cursor, Location myLocation) {
    if (cursor == null) {
      return 0;
    }

    if (!cursor.moveToFirst()) {
      return 0;
    }

    if (myLocation == null) {
      return 0;
    }

    // The starting minimum is 10^9 meters, so any real stop replaces it.
    float minDist = 1000000000;
    int index = 0;

    do {
      float[] dist = new float[3];
      // Double.valueOf throws NumberFormatException if a coordinate string is not numeric.
      double latitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("stop_latitude")));
      double longitude = Double.valueOf(cursor.getString(cursor.getColumnIndex("stop_longitude")));

      Location.distanceBetween(myLocation.getLatitude(), myLocation.getLongitude(), latitude, longitude, dist);

      float distance = dist[0];

      // The strict comparison keeps the earliest row when two stops are equally far away.
      if (distance < minDist) {
        minDist = distance;
        index = cursor.getPosition();
      }
    } while (cursor.moveToNext());

    // The cursor is rewound because the loop left it past the last row.
    cursor.moveToFirst();

    return index;
  }
}
