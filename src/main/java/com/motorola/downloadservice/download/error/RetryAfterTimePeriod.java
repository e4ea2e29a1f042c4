/*
 * Handles an HTTP error code by always allowing a retry, counting each shouldRetry call on this
 * instance, and signalling exhaustion by logging and throwing a RuntimeException rather than by
 * returning false.
 */
package com.motorola.downloadservice.download.error;

import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandler;
import com.motorola.downloadservice.utils.DownloadServiceLogger;

import org.apache.http.HttpResponse;

public class RetryAfterTimePeriod extends HttpErrorCodeHandler {

    private int retryCount = 0;

    public static final int MAX_RETRY_COUNT = 27;

    public RetryAfterTimePeriod(int errCode, String errTitle) {
        super(errCode, errTitle);
    }


    /**
     * Returns true while retries remain; throws once MAX_RETRY_COUNT is exceeded
     * @param response
     * @return boolean
     */
    @Override
    public boolean shouldRetry(HttpResponse response) {
        // Pre-increment means calls 1 through 27 return true and the 28th throws; nothing in this
        // class resets the count.
        if (++retryCount > MAX_RETRY_COUNT) {
            DownloadServiceLogger.i("DownloadService",
                    "RetryAfterTimePeriod.shouldRetry(): Max Retry count reached");
            throw new RuntimeException("RetryAfterTimePeriod.shouldRetry(): Max Retry count reached");
        }
        return true;
    }

}
