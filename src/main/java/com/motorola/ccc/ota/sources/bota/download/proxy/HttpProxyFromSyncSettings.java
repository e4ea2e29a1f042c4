/*
 * Supplies an HTTP proxy from the host and port in sync settings. Both are captured once at
 * construction, so later changes to those settings do not reach this instance.
 */
package com.motorola.ccc.ota.sources.bota.download.proxy;

import com.motorola.ccc.http.proxy.provider.HttpProxyProvider;
import com.motorola.ccc.ota.sources.bota.settings.BotaSettings;
import com.motorola.ccc.ota.utils.Logger;

import org.apache.http.HttpHost;

public class HttpProxyFromSyncSettings implements HttpProxyProvider {

	private final String host;
	private final int port;

	public HttpProxyFromSyncSettings(BotaSettings settings) {
		this.host = settings.getHttpProxyHost();
		this.port = settings.getHttpProxyPort();
	}

	@Override
	public HttpHost getProxyHost() {
		HttpHost host = null;

		// A null or empty host, or a negative port, returns null, meaning no proxy; port 0 still
		// passes.
		if (this.host != null && this.host.length() > 0 && port > -1) {
			Logger.info("OtaApp", "HttpProxyFromSyncSettings: Sync settings proxy host:"
					+ this.host + ", port:" + port);
			host = new HttpHost(this.host, port);
		}

		return host;
	}
}
