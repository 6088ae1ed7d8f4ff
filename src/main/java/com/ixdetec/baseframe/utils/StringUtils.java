/*
 * Small string helpers for SQL quoting and URL decoding.
 */
package com.ixdetec.baseframe.utils;

import java.net.URLDecoder;

public class StringUtils {

    /** Doubles single quotes for an SQL string literal. */
    public static String replaceSinglemark(String str) {
        // For example, O'Brien becomes O''Brien, and null stays null.
        return str == null ? null : str.replace("'", "''");
    }

    /** URL-decodes a remote address; the input is returned when it can't be decoded. */
    public static String decodestr(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            // A null url also ends up here and is returned as null.
            return url;
        }
    }
}
