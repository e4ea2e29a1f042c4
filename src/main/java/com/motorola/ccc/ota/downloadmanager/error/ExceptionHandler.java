/*
 * Takes an exception and answers with a boolean result.
 */
package com.motorola.ccc.ota.downloadmanager.error;

public interface ExceptionHandler {
	boolean handleException(Exception exc);
}
