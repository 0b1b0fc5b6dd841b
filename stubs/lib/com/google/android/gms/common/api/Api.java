// Stands in for Google Play services base (com.google.android.gms:play-services-base): an API a client can use.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
