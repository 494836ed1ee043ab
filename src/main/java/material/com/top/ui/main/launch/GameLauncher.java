/*
 * Launches a game. It sets a speed-result flag, updates the game's saved click count and
 * per-package flags, logs launch analytics, and sends a "start_game" intent to a service in this
 * app. Last, it loads the game's icon. recordLaunch runs before the analytics, and it uses
 * FeedbackHelper.isLocked to decide whether a game's flag is set.
 */
package material.com.top.ui.main.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SaveGameEntity;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;

import java.util.HashMap;

import material.com.base.util.AppIconLoader;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.PrefsUtils;
import material.com.top.ui.main.helper.FeedbackHelper;

public class GameLauncher {

    /**
     * Types 1 and 2 follow the same path. Any other type skips analytics but still starts the
     * service and loads the icon.
     */
    public static void launchGame(Context context, String pkg, int type) {
        AppPrefs.putFlag("key_show_speed_result", true);
        recordLaunch(context, pkg);
        HashMap<String, String> statisticsParams = new HashMap<>();
        statisticsParams.put("pkg", pkg);
        switch (type) {
            case 1:
                // Only the two hard-coded packages get the extra report. The version name is added
                // only when the package info is found, and the pattern string is passed on to
                // PlatformReporter with the package.
                if (pkg.equalsIgnoreCase("com.tencent.ig") || pkg.equalsIgnoreCase("com.epicgames.fortnite")) {
                    PackageInfo pInfo = AppInstallChecker.getPackageInfo(context, pkg);
                    if (pInfo != null) {
                        statisticsParams.put("pkgVer", pInfo.versionName);
                    }
                    PlatformReporter.reportGameEvent(pkg, "main_%s_launched", statisticsParams);
                }
                FirstStartStats.logEventMap("main_game_launched", statisticsParams);
                break;
            case 2:
                if (pkg.equalsIgnoreCase("com.tencent.ig") || pkg.equalsIgnoreCase("com.epicgames.fortnite")) {
                    PackageInfo pInfo = AppInstallChecker.getPackageInfo(context, pkg);
                    if (pInfo != null) {
                        statisticsParams.put("pkgVer", pInfo.versionName);
                    }
                    PlatformReporter.reportGameEvent(pkg, "main_%s_launched", statisticsParams);
                }
                FirstStartStats.logEventMap("main_game_launched", statisticsParams);
                break;
        }
        // The explicit component points at a class inside this app's own package, and the
        // "start_game" action is what the service receives.
        ComponentName cn = new ComponentName(context.getPackageName(), "com.dornezo.screencapture.AppGuardService");
        Intent intent = new Intent("start_game");
        intent.setComponent(cn);
        context.startService(intent);
        // Errors are caught here, so an icon failure after the service has started cannot break
        // the launch call.
        try {
            AppIconLoader.loadIcon(context, pkg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private static void recordLaunch(Context context, String pkg) {
        // A package with no saved row is not counted and gets no flags.
        SaveGameEntity saveGameEntity = AppDatabase.getInstance().saveGameDao().findByPackage(pkg);
        if (saveGameEntity == null) {
            return;
        }
        int clicks = saveGameEntity.getClickNum() + 1;
        saveGameEntity.setClickNum(clicks);
        AppDatabase.getInstance().saveGameDao().update(saveGameEntity);
        if (clicks >= 1) {
            // first launch: remember when the game was started
            if (clicks == 1) {
                // Only the two hard-coded packages store a start time, under pkg +
                // "_start_game_time", and only on the launch that brings the count to 1.
                if (pkg.equalsIgnoreCase("com.tencent.ig")) {
                    PrefsUtils.putLong(context, pkg + "_start_game_time", System.currentTimeMillis());
                } else if (pkg.equalsIgnoreCase("com.epicgames.fortnite")) {
                    PrefsUtils.putLong(context, pkg + "_start_game_time", System.currentTimeMillis());
                }
            }
            // flag the game only if it has locked supplies and neither the other game nor its close key is set
            if ("com.epicgames.fortnite".equalsIgnoreCase(pkg) && FeedbackHelper.getInstance().isLocked(pkg)) {
                if (!AppPrefs.getFlag("com.tencent.ig", false) && !AppPrefs.getFlag(pkg + "_key_close", false)) {
                    AppPrefs.putFlag(pkg, true);
                }
            } else if ("com.tencent.ig".equalsIgnoreCase(pkg) && FeedbackHelper.getInstance().isLocked(pkg)) {
                if (!AppPrefs.getFlag("com.epicgames.fortnite", false) && !AppPrefs.getFlag(pkg + "_key_close", false)) {
                    AppPrefs.putFlag(pkg, true);
                }
            }
        }
    }
}
