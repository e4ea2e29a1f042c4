/*
 * Checks an HTTP response's headers and answers whether they are acceptable.
 */
package com.motorola.ccc.ota.downloadmanager;

import org.apache.http.HttpResponse;

public interface HttpHeaderValidator {
	boolean validateHeader(HttpResponse resp);
}
