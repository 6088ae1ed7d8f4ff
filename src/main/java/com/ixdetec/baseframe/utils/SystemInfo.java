/*
 * Reads the host app's version name and the OS release string.
 */
package com.ixdetec.baseframe.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfo {

    /** The host app's versionName, "" when it has none. */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }

    /** The OS version, e.g. "15". */
    public static String getPlatform() {
        return Build.VERSION.RELEASE;
    }
}
