/*
 * Checked exception that carries only a message string.
 */
package com.motorola.ccc.ota.downloadmanager;

public class RetryDownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public RetryDownloadException(String msg) {
		super(msg);
	}
}
