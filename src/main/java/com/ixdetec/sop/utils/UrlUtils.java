/*
 * Builds URL query strings from parameter maps and tests strings for blankness. Both buildQuery
 * forms sort keys through a TreeMap, so the same map always yields the same string.
 */
package com.ixdetec.sop.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class UrlUtils {

    public static boolean isBlank(String str) {
        // Null and whitespace-only strings both count as blank.
        return str == null || str.trim().length() == 0;
    }

    /** The URL query of the map, keys sorted, values URL-encoded. */
    public static String buildQuery(Map<String, String> map) {
        return buildQuery(map, false);
    }

    /**
     * The query of the map with its keys sorted; forSign leaves the values unencoded, as they are
     * signed.
     */
    public static String buildQuery(Map<String, String> map, boolean forSign) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            // A null value becomes empty: {b=null, a="x y"} gives "a=x+y&b=" encoded and "a=x
            // y&b=" for signing. Keys are never encoded, and a null key makes the TreeMap throw
            // NullPointerException.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(forSign ? value : encode(value));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
