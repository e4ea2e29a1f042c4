package com.motorola.downloadservice.download;

/**
 * Callbacks for one download; meaning of boolean results rests with implementations.
 */
public interface DownloadProcessor {
    boolean progress(byte[] data);
    void errorCode(int status);
    void failed(HttpFileDownloadException exception);
    boolean exception(Exception exception);
    void finished();
}
