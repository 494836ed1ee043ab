/*
 * Static helpers over cross-process preference files. A heartbeat timestamp, an app id, a revive
 * string and arbitrary boolean flags live in the "APP_KEEP_ALIVE" file, while game values are
 * strings and longs in "APP_GAME". The keep-alive store is fetched once into a static field; game
 * accessors look their store up on every call. Missing keys read as 0, an empty string or the
 * caller's default.
 */
package com.dornezo.keepalive2;

import com.dornezo.CrossProcessPreferences;

import material.com.base.app.BaseApplication;

public class AppPrefs {

    /**
     * One cross-process store backed by the file "APP_KEEP_ALIVE", created when the class loads,
     * so BaseApplication.getInstance() must already be usable by then.
     */
    static CrossProcessPreferences prefs = CrossProcessPreferences.getInstanceForFile(BaseApplication.getInstance(), "APP_KEEP_ALIVE");


    /**
     * Returns 0 until touchHeartbeat has run, so 0 means no heartbeat has been recorded.
     */
    public static long getHeartbeat() {
        return prefs.getLong2("APP_HEART", 0L);
    }

    public static void touchHeartbeat() {
        // Stores wall-clock milliseconds, so a reader subtracting this from the current time gets
        // the heartbeat's age.
        prefs.putLong2("APP_HEART", System.currentTimeMillis());
    }

    public static void setAppId(int appId) {
        prefs.putInt2("APP_ID", appId);
    }


    public static void setReviveInfo(String revive) {
        prefs.putString2("APP_REVIVE_INFO", revive);
    }

    public static void putFlag(String key, boolean flag) {
        prefs.putBoolean2(key, flag);
    }

    public static boolean getFlag(String key, boolean def) {
        return prefs.getBoolean2(key, def);
    }


    public static String getReviveInfo() {
        return prefs.getString2("APP_REVIVE_INFO", "");
    }


    public static String getGameValue(String key) {
        return CrossProcessPreferences.getInstanceForFile(BaseApplication.getInstance(), "APP_GAME").getString2(key, "");
    }

    public static void putGameValue(String key, String value) {
        CrossProcessPreferences.getInstanceForFile(BaseApplication.getInstance(), "APP_GAME").putString2(key, value);
    }

    public static long getGameLong(String key) {
        return CrossProcessPreferences.getInstanceForFile(BaseApplication.getInstance(), "APP_GAME").getLong2(key, 0L);
    }

    public static void putGameLong(String key, long value) {
        CrossProcessPreferences.getInstanceForFile(BaseApplication.getInstance(), "APP_GAME").putLong2(key, value);
    }


}
