/*
 * Callback interface through which a finished WebResponse is handed to the caller.
 */
package com.motorola.ccc.ota.webservice;

import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;

public interface ResponseHandler {
	public void handleResponse(WebResponse response);
}
