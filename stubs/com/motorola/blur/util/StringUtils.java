package com.motorola.blur.util;

/**
 * Stand-in for the string helpers of the maker's shared library (outside code, not part of this
 * app): the members its callers use.
 */
public class StringUtils {

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Upper-cases the first character; null and "" come back as they are. */
    public static String toTitleCase(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
