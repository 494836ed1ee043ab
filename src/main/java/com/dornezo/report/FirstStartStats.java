/*
 * Static facade over ReportEvents and Reporter for app-level statistics. The simple log methods
 * forward straight to ReportEvents, with renamed roles: logEventPair sends one value through
 * logEventObject, and logEventTriple sends a key and a value through ReportEvents.logEventPair.
 * Each reportFirst method guards a one-time report with its own boolean in the "stat" preferences,
 * so the three fire independently. While its flag reads true, a method sets user properties, logs
 * a fixed parameter map under its event code, and then stores false so the block does not run
 * again.
 */
package com.dornezo.report;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import material.com.base.util.SharedPrefs;
import material.com.base.app.BaseApplication;

import com.dornezo.reporter.api.Reporter;

public class FirstStartStats {
    
    public static void initReporter(Context context, String appKey) {
        Reporter.init(context, appKey);
    }
    
    public static void logEvent(@NonNull String event) {
        ReportEvents.logEvent(event);
    }
    
    /**
     * The value is keyed by the event name itself, so ("x", "7") is sent as the map {x=7}.
     */
    public static void logEventPair(@NonNull String event, String value) {
        ReportEvents.logEventObject(event, value);
    }
    
    /**
     * ReportEvents drops the call when event or key is empty, but not when value is empty.
     */
    public static void logEventTriple(@NonNull String event, String key, String value) {
        ReportEvents.logEventPair(event, key, value);
    }
    
    public static void logEventMap(@NonNull String event, HashMap<String, String> params) {
        ReportEvents.logEventMap(event, params);
    }
    
    public static void reportPlatformEvent(String cpId, String platform, String uri) {
        Reporter.setUserInfo(cpId, platform, uri);
    }
    
    public static void reportUri(String uri) {
        // The value gets the prefix uri:, so abc is logged as uri=uri:abc.
        HashMap<String, String> paras = new HashMap<>();
        paras.put("uri", "uri:" + uri);
        logEventMap("N04", paras);
    }
    
    /**
     * Passes an empty uri to Reporter.setUserInfo, but puts the real uri in the N01 map.
     */
    public static void reportFirstStart(String cpId, String platform, String uri) {
        boolean isFirst = SharedPrefs.getBoolean(BaseApplication.getInstance(), "stat", "pref_stat_is_first_start", true);
        if (isFirst) {
            reportPlatformEvent(cpId, platform, "");
            
            // firebase
            ReportEvents.setUserProperty("cp_id", cpId);
            ReportEvents.setUserProperty("platform", platform);
            
            HashMap<String, String> paras = new HashMap<>();
            paras.put("cp_id", cpId);
            paras.put("platform", platform);
            paras.put("uri", uri);
            logEventMap("N01", paras);
            
            // The flag is written last, so if anything above throws, it stays true and the report
            // runs again on the next call.
            SharedPrefs.putBoolean(BaseApplication.getInstance(), "stat", "pref_stat_is_first_start", false);
        }
    }
    
    /**
     * Unlike reportFirstStart, this makes no Reporter.setUserInfo call and logs no uri.
     */
    public static void reportFirstRefer(String cpId, String platform) {
        boolean isFirst = SharedPrefs.getBoolean(BaseApplication.getInstance(), "stat", "pref_refer_is_first_start", true);
        if (isFirst) {
            // firebase
            ReportEvents.setUserProperty("cp_id", cpId);
            ReportEvents.setUserProperty("platform", platform);
            
            HashMap<String, String> paras = new HashMap<>();
            paras.put("cp_id", cpId);
            paras.put("platform", platform);
            logEventMap("N02", paras);
            
            SharedPrefs.putBoolean(BaseApplication.getInstance(), "stat", "pref_refer_is_first_start", false);
        }
    }
    
    public static void reportFirstAdv(String cpId, String platform, String campaign) {
        boolean isFirst = SharedPrefs.getBoolean(BaseApplication.getInstance(), "stat", "pref_adv_is_first_start", true);
        if (isFirst) {
            // firebase
            ReportEvents.setUserProperty("cp_id", cpId);
            ReportEvents.setUserProperty("platform", platform);
            ReportEvents.setUserProperty("campaign", campaign);
            
            HashMap<String, String> paras = new HashMap<>();
            paras.put("cp_id", cpId);
            paras.put("platform", platform);
            paras.put("campaign", campaign);
            logEventMap("N03", paras);
            
            SharedPrefs.putBoolean(BaseApplication.getInstance(), "stat", "pref_adv_is_first_start", false);
        }
    }
}
