// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not served):
// the user id, user properties and events are recorded to the log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
   private static final String TAG = "FirebaseAnalytics";
   private static FirebaseAnalytics instance;
   private volatile String userId;

   public static synchronized FirebaseAnalytics getInstance(Context context) {
      if (instance == null) {
         instance = new FirebaseAnalytics();
      }
      return instance;
   }

   public void setUserId(String id) {
      userId = id;
      Log.i(TAG, "user id: " + id);
   }

   public void setUserProperty(String name, String value) {
      Log.i(TAG, "user property: " + name + " = " + value);
   }

   public void logEvent(String name, Bundle params) {
      StringBuilder text = new StringBuilder("event: ").append(name).append(" {");
      if (params != null) {
         for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
         }
      }
      Log.i(TAG, text.append(" } user: ").append(userId).toString());
   }
}
