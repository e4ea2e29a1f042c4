/*
 * Download policy that blocks starting or resuming a download while the device is on a network
 * type named in the comma-separated disallowed list from settings. Both policy methods delegate to
 * downloadAllowed. It reads the setting and the current WAN type again on each call, so the answer
 * follows network changes. A null or empty list allows everything.
 */
package com.motorola.ccc.ota.sources.bota.downloadpolicy;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NetworkUtils;

import java.util.StringTokenizer;

public class DisAllowedDownloadNetworks implements DownloadPolicy {
	private final BotaSettings settings;
	private final ConnectivityManager cm;
	private final TelephonyManager tm;

	public DisAllowedDownloadNetworks(BotaSettings settings,
			ConnectivityManager cm, TelephonyManager tm) {
		this.cm = cm;
		this.tm = tm;
		this.settings = settings;
	}

	public boolean downloadAllowed() {

		boolean allowed = true;

		String notAllowed = settings.getDisallowedNetworks();

		if ((notAllowed == null) || (notAllowed.length() == 0)) {
			Logger.debug("OtaApp",
					"DisAllowedDownloadNetworks: No disallowed networks");
			return allowed;
		}

		// Because an unknown type becomes "OTHER", listing OTHER blocks downloads whenever the
		// type cannot be determined.
		String current = NetworkUtils.getWanTypeAsString(cm, tm);
		// don't know what we're on
		if (current == null)
			current = "OTHER";

		Logger.debug("OtaApp",
				"DisAllowedDownloadNetworks: currently on: "
						+ current
						+ "; disallowed nets are: " + notAllowed);

		// Names are trimmed and compared to the current type ignoring case, so "WIFI, LTE" lists
		// "LTE".
		StringTokenizer tok = new StringTokenizer(notAllowed, ",");

		// The scan stops at the first match. For example, with "WIFI, LTE" the current type "lte"
		// or "WiFi" returns false, while "3G" scans both names and returns true.
		while (tok.hasMoreTokens()) {
			String net = tok.nextToken().trim();
			if (net.compareToIgnoreCase(current) == 0) {
				allowed = false;
				Logger.info("OtaApp", "DisAllowedDownloadNetworks: network not allowed " + net);
				break;
			}
		}

		return allowed;
	}

	@Override
	public boolean startDownloadAllowed() {
		return downloadAllowed();
	}

	@Override
	public boolean resumeDownloadAllowed() {
		return downloadAllowed();
	}

}
