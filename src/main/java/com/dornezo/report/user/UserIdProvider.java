/*
 * Supplies a stable user id, looked up first in a static cache and then in the "pref_stat"
 * preferences. Only when both are empty is a new id generated and stored. The generated id is the
 * MD5 of joined device identifiers, or of a random UUID when those are empty.
 */
package com.dornezo.report.user;

import android.content.Context;
import android.text.TextUtils;

import com.dornezo.reporter.util.DeviceInfo;
import com.dornezo.reporter.util.Md5Utils;

import material.com.base.util.DeviceFlags;
import material.com.base.util.SharedPrefs;

public class UserIdProvider {
    private static String cachedUserId;

    public static String getUserId(Context context) {
        // No lock guards the cache, so two first calls at once may each generate and store an id.
        if (!TextUtils.isEmpty(cachedUserId)) {
            return cachedUserId;
        }

        String userId = SharedPrefs.getString(context, "pref_stat", "pref_stat_user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            cachedUserId = userId;
        } else {
            cachedUserId = generateUserId(context);

            SharedPrefs.putString(context, "pref_stat", "pref_stat_user_id", cachedUserId);
        }

        return cachedUserId;
    }

    private static String generateUserId(Context context) {
        // String concatenation turns a null part into the text null, so the UUID fallback runs
        // only when all three parts are empty strings.
        String mid = DeviceFlags.getImei(context) + DeviceInfo.getAndroidId(context) + DeviceInfo.getMacAddress(context);
        if (TextUtils.isEmpty(mid)) {
            mid = DeviceInfo.generateUuid();
        }
        return Md5Utils.md5(mid);
    }
}
