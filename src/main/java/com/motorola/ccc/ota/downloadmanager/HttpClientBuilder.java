/*
 * Gathers Apache HttpClient settings through chained setters and then builds a DefaultHttpClient.
 * The setters write into one BasicHttpParams and one SchemeRegistry held by the builder. build()
 * hands both to a new ThreadSafeClientConnManager, so schemes and parameters should be set before
 * build is called. Each call to build makes a fresh connection manager and client over the same
 * params object.
 */
package com.motorola.ccc.ota.downloadmanager;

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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientBuilder {

	private BasicHttpParams params;
	private SchemeRegistry schemeRegistry;
	private HttpRequestRetryHandler retryHandler;
	private String userAgent;
	
	public HttpClientBuilder() {
		params = new BasicHttpParams();
		schemeRegistry = new SchemeRegistry();
	}

	public HttpClientBuilder setConnectionTimeout(int timeout) {

		// Given in milliseconds; zero means wait without limit.
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		return this;
	}

	public HttpClientBuilder setSocketTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(params, timeout);
		return this;
	}

	public HttpClientBuilder setSocketBufferSize(int bufferSize) {
		HttpConnectionParams.setSocketBufferSize(params, bufferSize);
		return this;
	}

	public HttpClientBuilder setMaxConnectionsPerRoute(int maxConn) {
		// ConnPerRouteBean(maxConn) sets the default limit for every route. With 2, for example,
		// at most two pooled connections go to one host at a time.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConn));
		return this;
	}

	public HttpClientBuilder registerScheme(Scheme scheme) {
		schemeRegistry.register(scheme);
		return this;
	}

	public HttpClientBuilder setHttpRetryHandler(HttpRequestRetryHandler retryHandler){
		this.retryHandler = retryHandler;
		return this;
	}

	public HttpClientBuilder setUserAgent(String userAgent){
		this.userAgent = userAgent;
		return this;
	}
	public HttpClient build() {
		ClientConnectionManager cm =
			new ThreadSafeClientConnManager(params, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(cm, params);
		// Passed even when never set, in which case it is null.
		client.setHttpRequestRetryHandler(retryHandler);
		// The user agent is only overridden when one was given; otherwise the client keeps its
		// default.
		if(userAgent != null){
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		}

		return client;
	}
}
