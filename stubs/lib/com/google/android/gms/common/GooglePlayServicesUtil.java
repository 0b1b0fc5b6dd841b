// Stands in for Google Play services base (com.google.android.gms:play-services-base): the availability check.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** The services the app uses are these stand-ins, which are always present. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
