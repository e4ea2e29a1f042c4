/*
 * Reports whether the device has a usable connection by scanning every network the
 * ConnectivityManager lists and accepting any connected one of type mobile FOTA, Wi-Fi or mobile.
 */
package com.motorola.downloadservice.download.network;

import android.net.ConnectivityManager;

import com.motorola.ccc.ota.downloadmanager.NetworkTracker;

public class NetworkInfo implements NetworkTracker {
    private final ConnectivityManager cm;

    public NetworkInfo(ConnectivityManager cm) {
        this.cm = cm;
    }

    @Override
    public boolean hasNetwork() {
        // A null manager, or a null array from getAllNetworkInfo, counts as having no network
        // rather than raising an error.
        if (cm == null) {
            return false;
        }
        android.net.NetworkInfo[] all = cm.getAllNetworkInfo();
        if (all != null) {
            boolean found = false;
            for (int i = 0; i < all.length; i++) {
                // A network of an accepted type that is not connected is skipped, so an empty
                // array also yields false.
                if ((all[i].getType() == ConnectivityManager.TYPE_MOBILE_FOTA
                        || all[i].getType() == ConnectivityManager.TYPE_WIFI
                        || all[i].getType() == ConnectivityManager.TYPE_MOBILE)
                        && all[i].isConnected()) {
                    found = true;
                    break;
                }
            }
            return found;
        } else {
            return false;
        }

    }
}
