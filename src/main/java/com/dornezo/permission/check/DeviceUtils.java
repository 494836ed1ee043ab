/*
 * Answers device-identity questions from android.os.Build fields: exact API level, and
 * manufacturer or model matches compared in lower case, so callers can branch around
 * vendor-specific behaviour.
 */
package com.dornezo.permission.check;

import android.os.Build;

public class DeviceUtils {

    /**
     * True only at API 23 exactly, not for later releases.
     */
    public static boolean isMarshmallow() {
        return 23 == Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        try {
            return Build.MANUFACTURER;
        } catch (Throwable th) {
            // An empty manufacturer makes the vendor checks below return false instead of
            // throwing.
            return "";
        }
    }

    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static boolean isOppo() {
        return getManufacturer().toLowerCase().equals("oppo");
    }
    /**
     * LGE VS987有问题, 单独规避
     */
    public static boolean isLgeVs987() {
        return Build.MANUFACTURER.toLowerCase().equals("lge") &&
                Build.MODEL.toLowerCase().contains("vs987");
    }
}
