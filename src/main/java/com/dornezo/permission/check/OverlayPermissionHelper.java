package com.dornezo.permission.check;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * On ROMs with their own overlay permission screen (DeviceUtils.isSpecialRom) the switch sits
 * among the app's permissions, reached from the app's details page.
 */
public class OverlayPermissionHelper {

    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
