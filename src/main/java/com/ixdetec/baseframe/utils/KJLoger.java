/*
 * Writes debug lines to logcat under the tag "bqmm" unless the caller supplies a tag.
 */
package com.ixdetec.baseframe.utils;

import android.util.Log;

public class KJLoger {
    private static final String TAG = "bqmm";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
