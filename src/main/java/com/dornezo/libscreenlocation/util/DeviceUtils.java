/*
 * Identifies the device's manufacturer, preferring a system property read through a shell
 * subprocess over the build field. The first isBrand call runs the probe and stores the outcome in
 * cachedBrand and osVersion. Every later call compares against that cached value and does not
 * start a process again.
 */
package com.dornezo.libscreenlocation.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceUtils {

    private static final String product = Build.PRODUCT.toLowerCase();
    private static final String model = Build.MODEL.toLowerCase();
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    private static final String display = Build.DISPLAY.toLowerCase();

    private static String cachedBrand;
    private static String osVersion;


    public static boolean isVivo() {
        // Calls isBrand twice, but after the first call the answer comes from the cache.
        Log.d("DeviceUtils", "isVivo: ?" + isBrand("VIVO"));
        return isBrand("VIVO");
    }

    /**
     * The argument is compared case-sensitively with a value that is always uppercase, so a
     * lowercase argument can never match.
     */
    public static boolean isBrand(String brand) {
        if (cachedBrand != null) {
            return cachedBrand.equals(brand);
        }
        osVersion = getSystemProperty("ro.vivo.os.version");
        if (!TextUtils.isEmpty(osVersion)) {
            cachedBrand = "VIVO";
        } else {
            osVersion = "unknown";
            cachedBrand = Build.MANUFACTURER.toUpperCase();
        }
        return cachedBrand.equals(brand);
    }

    /**
     * Runs getprop and returns the first line of its output. Returns null when the process cannot
     * be started or read, or when it prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("DeviceUtils", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }


    public static boolean isOppoR9s() {
        if (Build.MANUFACTURER.toLowerCase().equals("oppo") && Build.MODEL.toLowerCase().contains("r9s")) {
            return true;
        }
        return false;
    }


}
