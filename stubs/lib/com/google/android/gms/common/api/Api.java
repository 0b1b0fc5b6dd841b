// Stands in for Google Play services base (com.google.android.gms:play-services-base): an API a client can use.
package com.google.android.gms.common.api;

public final class Api {
}
