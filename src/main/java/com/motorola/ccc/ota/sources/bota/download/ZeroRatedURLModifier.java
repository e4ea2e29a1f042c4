/*
 * Rewrites a download URL so the download goes through a zero-rated port when the device is not on
 * Wi-Fi. The constructor parses the stored download descriptor JSON once and rethrows parse
 * errors. willModify tells the caller whether to use getModifiedURL. getModifiedURL resolves the
 * host of the descriptor's zeroRatedDownloadUrl, looks that address up in the environment's
 * zero-rated ip:port mappings, and rebuilds the URL with the mapped port.
 */
package com.motorola.ccc.ota.sources.bota.download;

import android.net.ConnectivityManager;

import com.motorola.ccc.ota.downloadmanager.URLModifier;
import com.motorola.ccc.ota.env.ApplicationEnv;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.Logger;
import com.motorola.ccc.ota.utils.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.client.utils.URIUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ZeroRatedURLModifier implements URLModifier {

	private final JSONObject descriptor;
	private final ApplicationEnv env;
	private final ConnectivityManager cm;

	public ZeroRatedURLModifier(ConnectivityManager cm, ApplicationEnv env,
			BotaSettings settings) throws JSONException {

		this.env = env;
		this.cm = cm;

		try {
			descriptor = new JSONObject(settings.getDownloadDescriptor());

		} catch (JSONException je) {
			Logger.error("OtaApp",
					"Caught exception while parsing download descriptor:" + je);
			throw je;
		}
	}

	@Override
	public boolean willModify() {
		return !NetworkUtils.isWifi(cm);
	}

	@Override
	public URI getModifiedURL(URI currentDownloadURL) throws RuntimeException,
			IOException {
		// The incoming URL is only the starting value: any successful return is built from
		// zeroRatedDownloadUrl, and every other path throws.
		URI modifiedURL = currentDownloadURL;
		String zeroRatedUrl = descriptor.optString("zeroRatedDownloadUrl", "");

		if (zeroRatedUrl.equals("")) {
			throw new RuntimeException("zeroRatedDownloadUrl not found");
		}

		URI url = null;
		InetAddress ip = null;
		try {
			url = new URI(zeroRatedUrl);
			ip = InetAddress.getByName(url.getHost());

		} catch (UnknownHostException e) {
			// A DNS failure is raised as IOException, whose message asks for a retry, while a
			// missing descriptor entry, a malformed URL, missing mappings or no match are raised
			// as RuntimeException.
			throw new IOException("Address resolution failed. retry download "
					+ e);
		} catch (URISyntaxException e) {
			throw new RuntimeException("zeroRatedDownloadUrl is not valid " + e);
		}

		if (ip == null) {
			throw new RuntimeException(
					"Failed to resolve download hostname to ipaddress");
		}

		Logger.debug("OtaApp", "Resolved to ip:" + ip);

		List<InetSocketAddress> mappings = env.getZeroRatedServices()
				.getZeroRatedMapping();

		if (mappings == null)
			throw new RuntimeException("Zero Rating ip:port mapping not found");

		boolean mappingFound = false;
		try {
			for (InetSocketAddress addr : mappings) {
				if (addr.getAddress().equals(ip)) {
					modifiedURL = URIUtils.rewriteURI(
							url,
							new HttpHost(url.getHost(), addr.getPort(), url
									.getScheme()));
					mappingFound = true;
					break;
				}
			}
		} catch (URISyntaxException ue) {
			throw new RuntimeException("failed to rebuild with port mapping "
					+ ue);
		}

		if (!mappingFound) {
			throw new RuntimeException("No mapping found for ip address:" + ip);
		}

		return modifiedURL;
	}
}
