/*
 * Helpers for blank-string checks and for the version of the package stored under "topApp".
 */
package material.com.floating_window.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dornezo.keepalive2.AppPrefs;

import material.com.base.util.AppInstallChecker;

public class AppInfoUtil {

    /**
     * Whitespace-only strings count as empty.
     */
    public static boolean isEmpty(String string){
        return  string == null || string.trim().length() == 0;
    }

    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = AppInstallChecker.getPackageInfo(context, AppPrefs.getGameValue("topApp"));
        if (packageInfo != null) return packageInfo.versionName;
        // Returns "--" when no package info is found.
        return "--";
    }
}
