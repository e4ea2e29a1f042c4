/*
 * Base for handlers bound to one HTTP error code and its reason phrase. A subclass decides from
 * the response whether to retry. It may also throw HttpFileDownloadException instead of answering.
 */
package com.motorola.ccc.ota.downloadmanager.error;

import com.motorola.ccc.ota.downloadmanager.HttpFileDownloadException;

import org.apache.http.HttpResponse;

public abstract class HttpErrorCodeHandler {
	
	private int errCode;
	private String reasonPhrase;
	
	public HttpErrorCodeHandler(int errCode, String reasonPhrase){
		this.errCode = errCode;
		this.reasonPhrase = reasonPhrase;
	}
	public int getErrCode() {
		return errCode;
	}
	public String getReasonPhrase() {
		return reasonPhrase;
	}
	public abstract boolean shouldRetry(HttpResponse response) throws HttpFileDownloadException;
}
