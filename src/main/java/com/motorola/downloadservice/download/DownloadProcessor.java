/*
 * Callback contract that a download drives with data chunks, HTTP error statuses, failures,
 * exceptions and completion.
 */
package com.motorola.downloadservice.download;

import com.motorola.ccc.ota.downloadmanager.HttpFileDownloadException;

public interface DownloadProcessor {
    boolean progress(byte[] data);
    void errorCode(int status);
    void failed(HttpFileDownloadException exception);
    boolean exception(Exception exception);
    void finished();
}
