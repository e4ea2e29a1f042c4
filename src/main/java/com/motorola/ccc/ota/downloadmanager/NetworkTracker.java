/*
 * Reports whether a network connection is currently available.
 */
package com.motorola.ccc.ota.downloadmanager;

public interface NetworkTracker {
	 boolean hasNetwork();
}
