/*
 * Checked exception for an HTTP error code that has no handler. The code is named in its message.
 */
package com.motorola.ccc.ota.downloadmanager.error;

public class HttpErrorCodeHandlerNotFound extends Exception {
	private static final long serialVersionUID = 1L;
	public HttpErrorCodeHandlerNotFound(int errorCode){
		super("Error Code :"+errorCode+" does not have registered error handler");
	}
}
