/*
 * Wraps private SharedPreferences files chosen by file name, fetching the file again on every
 * call. Writes go through apply, which updates the in-memory copy at once and saves to disk in the
 * background, so a read right after a put returns the new value.
 */
package com.ixdetec.baseframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes SharedPreferences; the first string names the preference file.
 */
public class PreferenceUtils {

    public static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** null when the key is missing. */
    public static String getString(Context context, String file, String key) {
        return getString(context, file, key, null);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return getPreferences(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        getPreferences(context, file).edit().putString(key, value).apply();
    }

    /**
     * Returns false when the key is missing.
     */
    public static boolean getBoolean(Context context, String file, String key) {
        return getPreferences(context, file).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        getPreferences(context, file).edit().putBoolean(key, value).apply();
    }

    /** 0 when the key is missing. */
    public static int getInt(Context context, String file, String key) {
        // A key holding a value of another type makes getInt throw ClassCastException; 0 is
        // returned only when the key is absent.
        return getPreferences(context, file).getInt(key, 0);
    }

    public static void putInt(Context context, String file, String key, int value) {
        getPreferences(context, file).edit().putInt(key, value).apply();
    }
}
