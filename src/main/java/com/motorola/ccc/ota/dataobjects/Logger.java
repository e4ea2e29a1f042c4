/*
 * Static helpers that send every message, at the level each method names, to the single logger
 * created from the class constant, whatever tag a caller passes.
 */
package com.motorola.ccc.ota.dataobjects;

import org.slf4j.LoggerFactory;

public class Logger {
    public static final String TAG = "OtaApp";

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(TAG);

    public static void error(String TAG, String log) {
        logger.error(log);
    }

    public static void info(String TAG, String log) {
        logger.info(log);
    }

    public static void debug(String TAG, String log) {
        logger.debug(log);
    }

    public static void warn(String TAG, String log) {
        logger.warn(log);
    }
}
