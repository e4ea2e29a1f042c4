/*
 * Callback interface whose retryRequest returns a yes-or-no answer for a given WebResponse.
 */
package com.motorola.ccc.ota.webservice;

import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

public interface RetryHandler {
	public boolean retryRequest( WebResponse response );
}
