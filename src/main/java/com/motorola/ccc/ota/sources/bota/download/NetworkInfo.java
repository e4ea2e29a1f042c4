/*
 * Reports whether a FOTA mobile, Wi-Fi or ordinary mobile network is connected, by scanning every
 * network the ConnectivityManager lists and answering the NetworkTracker hasNetwork query.
 */
package com.motorola.ccc.ota.sources.bota.download;

import android.net.ConnectivityManager;

import com.motorola.ccc.ota.downloadmanager.NetworkTracker;

public class NetworkInfo implements NetworkTracker {

	private final ConnectivityManager cm;

	public NetworkInfo(ConnectivityManager cm) {
		this.cm = cm;
	}

	@Override
	public boolean hasNetwork() {
		// A null manager or null network list leaves this false; the loop stops at the first
		// connected network of one of the three accepted types, and connected networks of other
		// types never count.
		boolean hasNetwork = false;

		if (cm != null) {
			android.net.NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

			if (networkInfos != null) {
				for (int i = 0; i < networkInfos.length; i++) {
					if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE_FOTA
							|| networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI
							|| networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
						if (networkInfos[i].isConnected()) {
							hasNetwork = true;
							break;
						}
					}
				}
			}
		}

		return hasNetwork;
	}
}
