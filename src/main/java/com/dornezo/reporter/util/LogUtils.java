/*
 * Writes messages to the error log in debug builds only, splitting long messages into
 * 2000-character pieces.
 */
package com.dornezo.reporter.util;

import android.util.Log;

import com.dornezo.reporter.BuildConfig;

public class LogUtils {

  private static int MAX_LENGTH = 2000;

  // 按 MAX_LENGTH 分段输出过长的日志
  public static void logLong(String tag,  String msg){

    int strLength = msg.length();
    int start = 0;
    int end = MAX_LENGTH;

    // For a 4500-character message the loop bound is 3: tag0 gets 0-2000, tag1 gets 2000-4000, and
    // the remaining 4000-4500 goes out under the bare tag before break.
    for (int i = 0; i < strLength/MAX_LENGTH+1; i++){
      if (strLength > end){
        printLog(tag+i, msg.substring(start, end));
        start = end;
        end = end + MAX_LENGTH;
      } else {
        printLog(tag, msg.substring(start, strLength));
        break;
      }
    }

  }

  public static void printLog(String tag, String msg) {
    if (BuildConfig.DEBUG) {
      Log.e(tag, msg);
    }
  }
}
