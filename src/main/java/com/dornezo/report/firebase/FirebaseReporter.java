/*
 * Bridges event maps and user properties to Firebase Analytics. An event is copied into a Bundle
 * of strings inside a ThreadPool task, and UserIdProvider's id is set as the user id right before
 * each event is logged. User properties are set directly on the calling thread.
 */
package com.dornezo.report.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dornezo.report.user.UserIdProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import material.com.base.util.ThreadPool;

public class FirebaseReporter {
    /**
     * The lock covers only the name check and queuing the task. The map is read later on the pool
     * thread, so changes the caller makes after this call can appear in the event.
     */
    public static synchronized void logFirebaseEvent(Context context, String eventName, HashMap<String, String> params) {
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // only log when there are params
                    if (params != null && params.size() > 0) {
                        Bundle bundle = new Bundle();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                        // Setting the id before every event keeps each event tied to the cached or
                        // stored id. The first call may read and write preferences on the pool
                        // thread.
                        FirebaseAnalytics.getInstance(context).setUserId(UserIdProvider.getUserId(context));
                        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
                    }
                } catch (Exception e) {
                    // Any failure is logged and swallowed inside the task, so it never reaches the
                    // caller.
                    Log.e("Analytics", "onEvent : e : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }
    
    public static synchronized void setFirebaseUserProperty(Context context, String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        
        FirebaseAnalytics.getInstance(context).setUserProperty(name, value);
    }
}
