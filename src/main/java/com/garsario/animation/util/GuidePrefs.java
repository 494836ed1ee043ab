package com.garsario.animation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the first-run guides (key_main_first_guide: the guide screen was shown,
 * key_first_guide: the hand animation was shown), in their own preferences file.
 */
public class GuidePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("guide_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
