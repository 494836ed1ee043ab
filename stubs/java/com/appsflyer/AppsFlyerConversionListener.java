// Stand-in for the AppsFlyer 4.8 SDK's conversion listener (the served 6.x SDK lacks this API):
// the callbacks that report install attribution.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
   void onInstallConversionDataLoaded(Map<String, String> conversionData);

   void onInstallConversionFailure(String errorMessage);

   void onAppOpenAttribution(Map<String, String> conversionData);

   void onAttributionFailure(String errorMessage);
}
