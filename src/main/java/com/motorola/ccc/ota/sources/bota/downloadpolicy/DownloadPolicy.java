/*
 * Contract that lets a policy separately veto starting and resuming a download.
 */
package com.motorola.ccc.ota.sources.bota.downloadpolicy;

public interface DownloadPolicy {
	public boolean startDownloadAllowed();
	public boolean resumeDownloadAllowed();
}
