/*
 * Static settings accessors for report metadata: each setter stores a string through
 * ProviderPreferences, and each getter reads it back with a default, so the values are shared
 * through the content provider. saveToPrefs is a separate path that writes straight to a given
 * SharedPreferences. It remembers the last written value per key in a soft-referenced map, so it
 * can skip repeated identical writes.
 */
package com.dornezo.reporter.database.manager;

import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ReporterSettings {

    /**
     * The garbage collector may clear this map under memory pressure; a lookup then misses, which
     * costs only an extra write.
     */
    private static SoftReference<Map<String, Object>> cache;

    private static Object getCached(String key) {
        if (cache != null) {
            Map<String, Object> _map;
            if ((_map = cache.get()) != null) {
                return _map.get(key);
            }
        }

        return null;
    }

    private static void putCached(String key, Object value) {
        Map<String, Object> _hashMap;
        // The map is replaced both when none exists and when the soft reference was cleared, so
        // the put below always has a map.
        if (cache == null) {
            _hashMap = new HashMap<>();
            cache = new SoftReference<>(_hashMap);
        } else {
            _hashMap = cache.get();
            if (_hashMap == null) {
                _hashMap = new HashMap<>();
                cache = new SoftReference<>(_hashMap);
            }
        }
        _hashMap.put(key, value);
    }

    static synchronized <T> void saveToPrefs(final SharedPreferences prefs, final String key, T value) {
        if (prefs == null) {
            return;
        }
        // For example, saving "k" = 5 twice writes only once, because the second call finds
        // Integer 5 cached and returns. Since equals also compares types, Long 5 after Integer 5
        // still writes.
        if (value.equals(getCached(key))) {
            return;
        }
        Log.e("SharedPreferences-save", "edit");
        final SharedPreferences.Editor editor = prefs.edit();

        // Exactly one of these branches matches each of the five supported types; a value of any
        // other type commits an empty edit but is still cached.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
        putCached(key, value);
    }

    public static void setLastLessListTime(long time) {
        ProviderPreferences.getInstance().putString("KEY_LAST_GETLESSLIST_TIME",""+time);
    }

    public static long getLastLessListTime() {
        try {
            // The time is stored as decimal text, and a stored value that fails to parse, such as
            // an empty string, yields 0, as does a missing key through the "0" default.
            return Long.parseLong(ProviderPreferences.getInstance().getString("KEY_LAST_GETLESSLIST_TIME", "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setCid(String cls) {
        ProviderPreferences.getInstance().putString("KEY_CID",cls);
    }

    public static String getCid() {
        return ProviderPreferences.getInstance().getString("KEY_CID","");
    }

    public static void setPid(String cls) {
        ProviderPreferences.getInstance().putString("KEY_PID",cls);
    }

    public static String getPid() {
        return ProviderPreferences.getInstance().getString("KEY_PID","");
    }

    public static void setCampaign(String cls) {
        ProviderPreferences.getInstance().putString("KEY_CAMPAIGN",cls);
    }

    public static String getCampaign() {
        return ProviderPreferences.getInstance().getString("KEY_CAMPAIGN","");
    }

    public static void setMid(String cls) {
        ProviderPreferences.getInstance().putString("KEY_MID",cls);
    }

    public static String getMid() {
        return ProviderPreferences.getInstance().getString("KEY_MID","");
    }

    public static void setProject(String cls) {
        ProviderPreferences.getInstance().putString("KEY_PROJECT",cls);
    }

    public static String getProject() {
        return ProviderPreferences.getInstance().getString("KEY_PROJECT","");
    }

    public static void setNeedInit(boolean need) {
        // Booleans are stored as "1" or "0", and isNeedInit treats anything other than "1",
        // including a missing key, as false.
        ProviderPreferences.getInstance().putString("KEY_ISNEED_INIT", need?"1":"0");
    }

    public static boolean isNeedInit() {
        return ProviderPreferences.getInstance().getString("KEY_ISNEED_INIT","0").equals("1");
    }

}
