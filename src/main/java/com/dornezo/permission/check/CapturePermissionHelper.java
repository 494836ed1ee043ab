package com.dornezo.permission.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import material.com.base.app.BaseApplication;

/**
 * Xiaomi (MIUI) keeps drawing over other apps ("Display pop-up windows") in its own app
 * permission editor.
 */
public class CapturePermissionHelper {

    public static boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A Xiaomi device whose permission editor can be opened.
     */
    public static boolean isSupported() {
        return isXiaomiDevice()
                && createEditorIntent(BaseApplication.getInstance().getPackageName())
                .resolveActivity(BaseApplication.getInstance().getPackageManager()) != null;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        activity.startActivityForResult(createEditorIntent(activity.getPackageName()), requestCode);
    }

    private static Intent createEditorIntent(String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        return intent;
    }
}
