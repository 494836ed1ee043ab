/*
 * Picks the window type for an overlay view from the API level and a few device checks.
 */
package com.dornezo.libscreenlocation.util;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class WindowTypeHelper {

    private static final String TAG = WindowTypeHelper.class.getSimpleName();

    public static int getRotation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    /**
     * Only API 23 devices that pass one of the two manufacturer checks in DeviceChecks leave the
     * default path. Among those, a positive isVivo probe restores the default, and any other case
     * gets TYPE_TOAST. For example, such an API 23 device with no matching property gets
     * TYPE_TOAST, while any API 28 device gets TYPE_APPLICATION_OVERLAY.
     */
    public static int getOverlayType() {
        if (isOverlayFallbackDevice()) {
            if (DeviceUtils.isOppoR9s()) {
                return getFallbackOverlayType();
            }
            if (DeviceUtils.isVivo()) {
                return getDefaultOverlayType();
            }
            return getFallbackOverlayType();
        }
        return getDefaultOverlayType();
    }

    public static int getDefaultOverlayType() {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static boolean isOverlayFallbackDevice() {
        return DeviceChecks.isSdk23() && (DeviceChecks.isSamsung() || DeviceChecks.isLgVs987());
    }

    private static int getFallbackOverlayType() {
        return WindowManager.LayoutParams.TYPE_TOAST;
    }


}
