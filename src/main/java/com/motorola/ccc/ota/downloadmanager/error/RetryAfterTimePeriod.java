/*
 * Retry policy that answers true on every call until a count limit is passed, and then throws.
 */
package com.motorola.ccc.ota.downloadmanager.error;

import com.motorola.ccc.ota.downloadmanager.Logger;

import org.apache.http.HttpResponse;

public class RetryAfterTimePeriod extends HttpErrorCodeHandler {

	public static final int MAX_RETRY_COUNT = 171;  
	private int retryCount;
	
	public RetryAfterTimePeriod(int errCode, String errTitle) {
		super(errCode, errTitle);
		// The count starts at 1 and is raised before the check, so call n sees n+1. Calls 1 to 170
		// return true, and call 171 throws.
		retryCount = 1;
	}
	
	@Override
	public boolean shouldRetry(HttpResponse response) {
		retryCount++;
		
		if(retryCount > MAX_RETRY_COUNT){
			Logger.info(Logger.DOWNLOADER_TAG, 
					"RetryAfterTimePeriod" +
					".shouldRetry(): Max Retry count reached");
			// This is an unchecked RuntimeException, not the declared HttpFileDownloadException.
			// The count belongs to this instance and is never reset.
			throw new RuntimeException("RetryAfterTimePeriod" +
					".shouldRetry(): Max Retry count reached");
		}
		return true;
	}
}
