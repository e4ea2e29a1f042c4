package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (outside code that cannot be had here): the
 * code that says the services are there.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
