package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (outside code that cannot be had
 * here). Whether the services are on the device is the host's to say: it sets availability, whose
 * default ConnectionResult.SUCCESS says they are (the sign-in stand-in beside this class serves
 * them); any other value is the error code of missing services.
 */
public final class GooglePlayServicesUtil {

    public static volatile int availability = ConnectionResult.SUCCESS;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
