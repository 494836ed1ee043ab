/*
 * Typed get and put helpers over one private SharedPreferences file named "floating", fetched
 * again on every call.
 */
package material.com.floating_window.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {


    private static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("floating",Context.MODE_PRIVATE);
    }

    public static void putString(Context context,String key,String value){
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getPrefs(context).edit().putString(key,value).apply();
    }

    public static String getString(Context context,String key,String defaultValue){
        return getPrefs(context).getString(key,defaultValue);
    }

    public static void putInt(Context context,String key,int value){
        getPrefs(context).edit().putInt(key,value).apply();
    }

    /**
     * defaultValue is returned only when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static int getInt(Context context,String key,int defaultValue){
        return getPrefs(context).getInt(key,defaultValue);
    }

    public static void putBoolean(Context context,String key,boolean value){
        getPrefs(context).edit().putBoolean(key,value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context,String key){
        return getPrefs(context).getBoolean(key,false);
    }

    public static boolean getBoolean(Context context,String key,boolean defalutValue){
        return getPrefs(context).getBoolean(key,defalutValue);
    }

}
