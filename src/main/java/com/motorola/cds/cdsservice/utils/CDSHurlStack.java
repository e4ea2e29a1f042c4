/*
 * Volley HTTP stack that opens each connection through the proxy given at construction, or
 * directly when that proxy is null; everything else about sending requests is left to HurlStack.
 */
package com.motorola.cds.cdsservice.utils;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class CDSHurlStack extends HurlStack {
    private final Proxy proxy;

    public CDSHurlStack(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection;
        // Only the proxied path logs, and it logs the proxy's address.
        if (proxy != null) {
            CDSLogger.i("CdsService", "CDSHurlStack.createConnection, proxy "
                    + (InetSocketAddress) proxy.address());
            connection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        return connection;
    }
}
