/*
 * Builds a state-tracking URL from a UrlRequest: it picks the scheme, then joins the server, base
 * path and the labelled t, s, ctx and key segments with slashes, logs the result and returns it.
 */
package com.motorola.cds.cdsservice.UrlConstructor;

import com.motorola.cds.cdsservice.requestdataobjects.UrlRequest;
import com.motorola.cds.cdsservice.utils.CDSLogger;

/**
 * Generates state tracking url.
 * 
 */
public class StateUrlConstructor {

	public static String constructUrl(UrlRequest urlRequest) {

		StringBuilder urlBuilder = new StringBuilder();
		// Only an isSecure of "true", in any case, selects https; any other value, null included,
		// falls back to http.
		if ("true".equalsIgnoreCase(urlRequest.getIsSecure())) {
			urlBuilder.append("https://");
		} else {
			urlBuilder.append("http://");
		}
		// Values are appended without encoding, and a null value becomes the text "null".
		urlBuilder.append(urlRequest.getServerUrl());
		urlBuilder.append("/");
		urlBuilder.append(urlRequest.getBaseUrl());
		urlBuilder.append("/");
		// Each label precedes its value, e.g. tracking id 42 and state 3 give .../t/42/s/3/ctx/...
		urlBuilder.append("t");
		urlBuilder.append("/");
		urlBuilder.append(urlRequest.getTrackingId());
		urlBuilder.append("/");
		urlBuilder.append("s");
		urlBuilder.append("/");
		urlBuilder.append(urlRequest.getState());
		urlBuilder.append("/");
		urlBuilder.append("ctx");
		urlBuilder.append("/");
		urlBuilder.append(urlRequest.getContext());
		urlBuilder.append("/");
		urlBuilder.append("key");
		urlBuilder.append("/");
		urlBuilder.append(urlRequest.getContextKey());

		CDSLogger.d("CdsService",
				"State Request getUrl(): url is " + urlBuilder.toString());

		return urlBuilder.toString();
	}

}
