/*
 * Central entry point for analytics events. The public log methods drop calls with an empty event
 * name, build a parameter map when needed, and pass it to ReportDispatcher. The dispatcher first
 * gives the map to the optional static ParamListener. It then sends the map to Reporter and to
 * FirebaseReporter, each gated by its ReportFlags switch, which is read on every call. User
 * properties go only to Firebase.
 */
package com.dornezo.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

import com.dornezo.report.firebase.FirebaseReporter;
import com.dornezo.reporter.api.Reporter;
import material.com.base.app.BaseApplication;

public class ReportEvents {
    
    static class ReportDispatcher {
        
        /**
         * Wraps a single value as a one-entry map keyed by the event name. String.valueOf turns a
         * null value into the text null.
         */
        static void dispatchObject(@NonNull String event, @NonNull Object value) {
            HashMap<String, String> paras = new HashMap<>();
            paras.put(event, String.valueOf(value));
            
            if (listener != null) {
                listener.onParams(paras);
            }
            
            dispatchAll(event, paras);
        }
        
        static void dispatchMap(@NonNull String event, @NonNull HashMap<String, String> params) {
            if (listener != null) {
                listener.onParams(params);
            }
            
            dispatchAll(event, params);
        }
        
        /**
         * The two channels are independent: turning one flag off does not stop the other, and the
         * listener is still called when both are off.
         */
        static void dispatchAll(@NonNull String event, @NonNull HashMap<String, String> params) {
            if (ReportFlags.reporterEnabled) {
                Reporter.reportEvent(event, params);
            }
            
            if (ReportFlags.firebaseEnabled) {
                FirebaseReporter.logFirebaseEvent(BaseApplication.getInstance(), event, params);
            }
        }
    }
    
    /**
     * One shared listener: setting a new one replaces the old, and setting null stops the
     * callbacks.
     */
    private static ParamListener listener;
    
    public static void setListener(ParamListener listener) {
        ReportEvents.listener = listener;
    }
    
    // event
    
    public static void logEvent(String event) {
        // Sends an empty string rather than null, so the map is {event=""}, which is non-empty and
        // still passes the check in FirebaseReporter.
        logEventObject(event, "");
    }
    
    public static void logEventPair(String event, String key, String value) {
        if (TextUtils.isEmpty(event) || TextUtils.isEmpty(key)) {
            return;
        }
        
        HashMap<String, String> paras = new HashMap<>();
        paras.put(key, value);
        
        logEventMap(event, paras);
    }
    
    public static void logEventObject(String event, Object value) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
    
        ReportDispatcher.dispatchObject(event, value);
    }
    
    public static void logEventMap(String event, HashMap<String, String> params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
    
        ReportDispatcher.dispatchMap(event, params);
    }
    
    /**
     * Only the name is checked, so a null or empty value still reaches Firebase.
     */
    public static synchronized void setUserProperty(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        
        FirebaseReporter.setFirebaseUserProperty(BaseApplication.getInstance(), name, value);
    }
}
