package com.dornezo.permission.check;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks of the flow: drawing over other apps, usage access and audio recording.
 */
public class AccessUsageChecker {

    /**
     * Whether this app may draw over other apps. Before API 23 the manifest entry grants it.
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Whether the user allowed this app usage access (app op GET_USAGE_STATS). A default mode
     * falls back to the PACKAGE_USAGE_STATS grant.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * From API 23 drawing over other apps is a grant the user switches in settings, so adding a
     * probe window tells whether it is held.
     */
    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * The settings pages for drawing over other apps and for usage access return no usable result
     * from API 23, so the flow service polls for the grant while they are open.
     */
    public static boolean isCheckRunning() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * On API 26 and 27 Settings.canDrawOverlays can still answer false just after the user turned
     * the switch on, so the result is checked again a second later.
     */
    public static boolean isRetryNeeded() {
        return Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27;
    }

    /**
     * API 23 Samsung and LG VS987 devices need the legacy overlay window type.
     */
    public static boolean isLegacyWindowRequired() {
        return DeviceUtils.isMarshmallow() && (DeviceUtils.isSamsung() || DeviceUtils.isLgeVs987());
    }

    /**
     * Opens the system page for drawing over other apps, for the result under requestCode.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
