// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (not
// served): with no config server, the getters answer from the defaults XML the app hands it, and
// a fetch completes with nothing new to activate.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
   private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
   private static FirebaseRemoteConfig instance;

   private final Context context;
   private final Map<String, String> defaults = new HashMap<>();
   private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
   private boolean fetchedPending;

   private FirebaseRemoteConfig(Context context) {
      this.context = context;
   }

   /**
    * Needs the default FirebaseApp, whose context reads the defaults resource.
    */
   public static synchronized FirebaseRemoteConfig getInstance() {
      if (instance == null) {
         instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
      }
      return instance;
   }

   public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
      configSettings = settings;
   }

   public FirebaseRemoteConfigInfo getInfo() {
      return new FirebaseRemoteConfigInfo(configSettings);
   }

   /**
    * Reads an XML resource of the form
    * &lt;defaultsMap&gt;&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;...&lt;/defaultsMap&gt;.
    */
   public synchronized void setDefaults(int resourceId) {
      Map<String, String> read = new HashMap<>();
      XmlResourceParser parser = context.getResources().getXml(resourceId);
      try {
         String key = null;
         String value = null;
         for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
               key = parser.nextText();
            } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
               value = parser.nextText();
            } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
               if (key != null && value != null) {
                  read.put(key, value);
               }
               key = null;
               value = null;
            }
         }
      } catch (Exception e) {
         Log.e("FirebaseRemoteConfig", "cannot read the defaults resource", e);
         return;
      } finally {
         parser.close();
      }
      defaults.clear();
      defaults.putAll(read);
   }

   /**
    * There is no server to ask, so the fetch succeeds at once and brings no new values.
    */
   public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
      fetchedPending = true;
      return Tasks.forResult(null);
   }

   /**
    * True when a completed fetch was waiting to be activated.
    */
   public synchronized boolean activateFetched() {
      boolean activated = fetchedPending;
      fetchedPending = false;
      return activated;
   }

   public synchronized boolean getBoolean(String key) {
      String value = defaults.get(key);
      return value != null && TRUE_VALUES.contains(value.trim().toLowerCase(Locale.ROOT));
   }

   public synchronized long getLong(String key) {
      String value = defaults.get(key);
      if (value == null) {
         return 0L;
      }
      try {
         return Long.parseLong(value.trim());
      } catch (NumberFormatException e) {
         return 0L;
      }
   }
}
