/*
 * Collects connection settings, URL schemes, a retry handler and a user agent through chainable
 * setters, then builds an Apache HttpClient backed by a thread-safe pooled connection manager. The
 * setters only fill builder state, and nothing reaches a client until build runs. Build hands the
 * same parameter object to both the connection manager and the client.
 */
package com.motorola.downloadservice.download;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientBuilder {
    /**
     * Holds every timeout, buffer and pool setting, and is passed to each client that build
     * creates.
     */
    private BasicHttpParams params = new BasicHttpParams();
    private HttpRequestRetryHandler retryHandler;
    private SchemeRegistry schemeRegistry = new SchemeRegistry();
    private String userAgent;

    public HttpClientBuilder setConnectionTimeout(int millis) {
        HttpConnectionParams.setConnectionTimeout(this.params, millis);
        return this;
    }

    public HttpClientBuilder setSocketTimeout(int millis) {
        HttpConnectionParams.setSoTimeout(this.params, millis);
        return this;
    }

    public HttpClientBuilder setSocketBufferSize(int size) {
        HttpConnectionParams.setSocketBufferSize(this.params, size);
        return this;
    }

    public HttpClientBuilder setMaxConnectionsPerRoute(int max) {
        // The per-route limit is stored in the shared params, and the connection manager made in
        // build reads it from there.
        ConnManagerParams.setMaxConnectionsPerRoute(this.params, new ConnPerRouteBean(max));
        return this;
    }

    public HttpClientBuilder registerScheme(Scheme scheme) {
        // The registry goes to the connection manager in build, which uses it to open connections
        // for each registered scheme, such as http or https.
        this.schemeRegistry.register(scheme);
        return this;
    }

    public HttpClientBuilder setHttpRetryHandler(HttpRequestRetryHandler retryHandler) {
        this.retryHandler = retryHandler;
        return this;
    }

    public HttpClientBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpClient build() {
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(this.params, this.schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(connectionManager, this.params);
        // The handler is passed through as it stands, so it is null when setHttpRetryHandler was
        // never called.
        client.setHttpRequestRetryHandler(this.retryHandler);
        // The user agent is set under the standard http.useragent parameter only when one was
        // supplied.
        if (this.userAgent != null) {
            client.getParams().setParameter("http.useragent", this.userAgent);
        }
        return client;
    }
}
