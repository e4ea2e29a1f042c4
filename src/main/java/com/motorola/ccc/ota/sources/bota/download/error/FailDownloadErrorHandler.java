/*
 * Handles an HTTP error by ending the download outright. shouldRetry deletes the download file,
 * reports a STATUS_FAIL failure for this version to sm, and returns false so no retry follows.
 */
package com.motorola.ccc.ota.sources.bota.download.error;

import com.motorola.ccc.ota.CusSM;
import com.motorola.ccc.ota.common.utils.UpgradeUtilConstants;
import com.motorola.ccc.ota.downloadmanager.error.HttpErrorCodeHandler;

import java.io.File;

import org.apache.http.HttpResponse;

public class FailDownloadErrorHandler extends HttpErrorCodeHandler {

	private final CusSM sm;
	private final String version;
	final File downloadFile;

	public FailDownloadErrorHandler(CusSM sm, String version, File downloadFile) {
		super(-1, "");

		this.version = version;
		this.sm = sm;
		this.downloadFile = downloadFile;
	}

	@Override
	public boolean shouldRetry(HttpResponse response) {

		// Deleting the file means a later attempt cannot resume from the partial file and must
		// start over.
		downloadFile.delete();
		sm.failDownload(version, UpgradeUtilConstants.DownloadStatus.STATUS_FAIL);

		return false;
	}
}
