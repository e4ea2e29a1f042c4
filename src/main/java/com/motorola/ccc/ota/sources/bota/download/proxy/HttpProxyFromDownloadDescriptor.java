/*
 * Supplies an HTTP proxy read from the download descriptor JSON in settings. The descriptor string
 * is captured at construction and parsed again on each getProxyHost call. The keys are the names
 * of the DOWNLOAD_HTTP_PROXY_HOST and DOWNLOAD_HTTP_PROXY_PORT constants.
 */
package com.motorola.ccc.ota.sources.bota.download.proxy;

import com.motorola.ccc.http.proxy.provider.HttpProxyProvider;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.sources.bota.settings.BotaSharedSettings;
import com.motorola.ccc.ota.utils.Logger;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProxyFromDownloadDescriptor implements HttpProxyProvider {

	private final String downloadDescriptor;

	public HttpProxyFromDownloadDescriptor(BotaSettings settings) {
		this.downloadDescriptor = settings.getDownloadDescriptor();
	}

	@Override
	public HttpHost getProxyHost() {
		HttpHost host = null;

		try {
			JSONObject json = new JSONObject(downloadDescriptor);

			String proxyHostName = json.optString(
					BotaSharedSettings.DOWNLOAD_HTTP_PROXY_HOST.name(), null);
			int port = json.optInt(
					BotaSharedSettings.DOWNLOAD_HTTP_PROXY_PORT.name(), -1);

			// A missing or empty host, or a missing port (default -1), gives null, meaning no
			// proxy; port 0 passes. For example, host "p" with port 8080 gives p:8080.
			if (proxyHostName != null && proxyHostName.length() > 0
					&& port > -1) {
				Logger.info(
						"OtaApp",
						"HttpProxyFromDownloadDescriptor: Sync settings proxy host:"
								+ proxyHostName + ", port:" + port);
				host = new HttpHost(proxyHostName, port);
			}
		} catch (JSONException e) {
			// unparsable descriptor: no proxy
		}

		return host;
	}
}
