/*
 * Routes download-manager log calls to one SLF4J logger named "OtaApp". The tag argument of each
 * method is not used, so every message goes to that same logger.
 */
package com.motorola.ccc.ota.downloadmanager;

import org.slf4j.LoggerFactory;

public class Logger {

	public static final String DOWNLOADER_TAG = "OtaApp";
	
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(DOWNLOADER_TAG);
	
	public static void debug(String tag,String log) {
		logger.debug(log);
	}

	public static void error(String tag,String log){
		logger.error(log); 
	}

	public static void info(String tag,String log){
		logger.info(log); 
	}

	public static void warn(String tag,String log){
		logger.warn(log); 
	}
}
