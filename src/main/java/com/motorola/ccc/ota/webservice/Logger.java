/*
 * Static wrappers forward each message to a single SLF4J logger named "OtaWebService"; the tag
 * argument of every method is ignored, so all messages land in that same logger.
 */
package com.motorola.ccc.ota.webservice;

import org.slf4j.LoggerFactory;

public class Logger {

	private static final org.slf4j.Logger logger = LoggerFactory.getLogger("OtaWebService");

	public final static String TAG = "OtaWebService";

	public static void debug(String debugTag, String log) {
		logger.debug(log);
	}

	public static void error(String errorTag, String log) {
		logger.error(log);
	}

	public static void info(String infoTag, String log) {
		logger.info(log);
	}

	public static void warn(String warnTag, String log) {
		logger.warn(log);
	}
}
