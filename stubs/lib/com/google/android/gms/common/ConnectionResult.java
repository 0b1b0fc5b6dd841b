// Stands in for Google Play services base (com.google.android.gms:play-services-base): a connection outcome.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
