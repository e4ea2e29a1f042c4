/*
 * Coarse outcome of a download: an HTTP error, a fatal error, or success.
 */
package com.motorola.ccc.ota.downloadmanager;

public enum HttpDownloaderStatus {

	DOWNLOAD_RECEIVED_HTTP_ERROR,//Cases like 404, 403 etc
	DOWNLOAD_FATAL_ERROR,
	DOWNLOAD_OK;

}
