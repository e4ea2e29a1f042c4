package com.motorola.ccc.http.proxy.provider;

import org.apache.http.HttpHost;

/** One source of an HTTP proxy; null when it has none. */
public interface HttpProxyProvider {
    HttpHost getProxyHost();
}
