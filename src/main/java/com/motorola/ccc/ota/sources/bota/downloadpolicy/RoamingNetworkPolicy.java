/*
 * Gates downloads on roaming alone: starting or resuming a download is allowed only while the
 * device is not roaming.
 */
package com.motorola.ccc.ota.sources.bota.downloadpolicy;

import android.net.ConnectivityManager;

import com.motorola.ccc.ota.utils.NetworkUtils;

public class RoamingNetworkPolicy implements DownloadPolicy {
    private ConnectivityManager cm;

    public RoamingNetworkPolicy(ConnectivityManager cm) {
        this.cm = cm;
    }

    /**
     * Nothing is cached, so each call reads the current roaming state through the held
     * ConnectivityManager.
     */
    public boolean isRoaming() {
        return NetworkUtils.isRoaming(cm);
    }

    @Override
    public boolean startDownloadAllowed() {
        return !isRoaming();
    }

    @Override
    public boolean resumeDownloadAllowed() {
        return !isRoaming();
    }
}
