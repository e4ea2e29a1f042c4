package com.motorola.blur.util;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the logger of the maker's shared library (outside code, not part of this app):
 * the members its callers use. Each call joins its parts into one line of the tag's slf4j logger.
 */
public class Logger {

    public static void d(String tag, String... parts) {
        LoggerFactory.getLogger(tag).debug(String.join("", parts));
    }

    public static void i(String tag, String... parts) {
        LoggerFactory.getLogger(tag).info(String.join("", parts));
    }

    public static void e(String tag, String... parts) {
        LoggerFactory.getLogger(tag).error(String.join("", parts));
    }
}
