/*
 * Returns the name of the currently registered network operator as reported by the system
 * telephony service.
 */
package com.dornezo.reporter.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyUtils {

  public static String getOperatorName(Context context) {
    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getNetworkOperatorName();
  }
}
