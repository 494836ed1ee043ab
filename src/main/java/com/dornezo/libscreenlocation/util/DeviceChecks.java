/*
 * Static probes of the build properties that answer yes-or-no questions about the running device
 * and its API level.
 */
package com.dornezo.libscreenlocation.util;

import android.os.Build;

public class DeviceChecks {
    /**
     * Matches API level 23 exactly, not 23 and above.
     */
    public static boolean isSdk23() {
        return Build.VERSION.SDK_INT == 23;
    }

    public static String getManufacturer() {
        // Any failure reading the field yields an empty string, so callers can lowercase the
        // result without a null check.
        try {
            return Build.MANUFACTURER;
        } catch (Throwable th) {
            return "";
        }
    }

    public static boolean isSamsung() {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static boolean isLgVs987() {
        if (Build.MANUFACTURER.toLowerCase().equals("lge") && Build.MODEL.toLowerCase().contains("vs987")) {
            return true;
        }
        return false;
    }

}
