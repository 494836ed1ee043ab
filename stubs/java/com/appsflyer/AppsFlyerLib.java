// Stand-in for the AppsFlyer 4.8 SDK's com.appsflyer.AppsFlyerLib (the served 6.x SDK lacks
// init with a conversion listener and startTracking): a plain stand-in that reaches no
// attribution service, so it logs the start and no conversion data ever arrives.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
   private static final String TAG = "AppsFlyerLib";
   private static final AppsFlyerLib instance = new AppsFlyerLib();
   private String customerUserId;

   public static AppsFlyerLib getInstance() {
      return instance;
   }

   public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
      Log.i(TAG, "init");
      return this;
   }

   public void setCustomerUserId(String id) {
      customerUserId = id;
   }

   public void startTracking(Application application) {
      Log.i(TAG, "tracking started, customer user id: " + customerUserId);
   }
}
