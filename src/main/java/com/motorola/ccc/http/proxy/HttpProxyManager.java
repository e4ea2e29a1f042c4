package com.motorola.ccc.http.proxy;

import com.motorola.ccc.http.proxy.provider.HttpProxyProvider;

import org.apache.http.HttpHost;

/** Asks its providers in order and gives the first proxy one of them has, or null. */
public class HttpProxyManager {
    private final HttpProxyProvider[] providers;

    public HttpProxyManager(HttpProxyProvider... providers) {
        this.providers = providers;
    }

    public HttpHost getProxyHost() {
        for (HttpProxyProvider provider : providers) {
            HttpHost host = provider.getProxyHost();
            if (host != null) {
                return host;
            }
        }
        return null;
    }
}
