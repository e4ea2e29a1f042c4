/*
 * Callbacks a download reports to: byte chunks, completion, HTTP status codes and failures.
 */
package com.motorola.ccc.ota.downloadmanager;

public interface DownloadProcessor {

	public void finished();
	public boolean progress(byte [] bytes);
	public void errorCode(int status);
	public void failed(HttpFileDownloadException ex);
	void exception(Exception ex);

}
