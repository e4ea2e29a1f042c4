/*
 * Thin static wrappers that send debug, error, info and warning messages to one slf4j logger named
 * by TAG; the tag argument of every method is not used.
 */
package com.motorola.ccc.ota.syncsettings;

import org.slf4j.LoggerFactory;

public class Logger
{
    public static final String TAG = "OtaSyncSettings";
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(TAG);

    public static void debug(String tag, String log)
    {
        logger.debug(log);
    }

    public static void error(String tag, String log)
    {
            logger.error(log);
    }

    public static void info(String tag, String log)
    {
        logger.info(log);
    }

    public static void warn(String tag, String log)
    {
        logger.warn(log);
    }
}
