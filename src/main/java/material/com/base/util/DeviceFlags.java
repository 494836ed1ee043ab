package material.com.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import material.com.base.app.BaseApplication;

public class DeviceFlags {

    /**
     * Whether the app is a debuggable build (ApplicationInfo.FLAG_DEBUGGABLE).
     */
    public static boolean isFlagSet() {
        return (BaseApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The current time in milliseconds, to mark the start or end of a timed step.
     */
    public static long markTime(Context context) {
        return System.currentTimeMillis();
    }

    /**
     * The device id from the telephony service; "" without a phone or without READ_PHONE_STATE.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
