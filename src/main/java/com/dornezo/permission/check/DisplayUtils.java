/*
 * Picks a window type number for the current device and API level, and reports screen rotation.
 * getWindowType consults AccessUsageChecker and vendor checks to choose between a legacy value and
 * an API-dependent default, while the rotation helpers read the default display and map its
 * rotation to a label.
 */
package com.dornezo.permission.check;

import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;


public class DisplayUtils {

    private static final String TAG = DisplayUtils.class.getSimpleName();
    public static final boolean isJellyBeanMr1OrLater;
    public static final boolean isKitKatOrLater;
    public static final boolean isLollipopOrLater;

    public static int getWindowType() {
        // Example: when legacy is required on a Vivo that is not an Oppo R9s, both returns are
        // skipped and the default is used; any other device needing legacy gets 2005.
        if (AccessUsageChecker.isLegacyWindowRequired()) {
            if (com.dornezo.libscreenlocation.util.DeviceUtils.isOppoR9s()) {
                return getLegacyWindowType();
            }
            if (!com.dornezo.libscreenlocation.util.DeviceUtils.isVivo()) {
                return getLegacyWindowType();
            }
        }
        return getDefaultWindowType();
    }

    public static int getDefaultWindowType() {
        if (Build.VERSION.SDK_INT >= 26) {
            return 2038;
        }
        return 2002;
    }

    static {
        // These flags are set once at class load from the running SDK level.
        isLollipopOrLater = Build.VERSION.SDK_INT >= 21;
        isKitKatOrLater = Build.VERSION.SDK_INT >= 19;
        isJellyBeanMr1OrLater = Build.VERSION.SDK_INT >= 17;
    }

    private static int getLegacyWindowType() {
        return 2005;
    }

    public static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getRotation();
    }

    public static String getRotationName(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return "Landscape";
            case Surface.ROTATION_180:
                return "Reverse_Portrait";
            case Surface.ROTATION_270:
                return "Reverse_Landscape";
        }
        // ROTATION_0 and any unrecognised value fall through to Portrait.
        return "Portrait";
    }
}
