/*
 * Reads the display metrics from the context's resources to report density and screen size in
 * pixels.
 */
package com.dornezo.reporter.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
  public static int getDensity(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // The cast truncates the scale factor, so 1.5 becomes 1 and 2.75 becomes 2.
    int density = (int) metrics.density;
    return density;
  }

  public static int getScreenWidth(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.widthPixels;
  }

  public static int getScreenHeight(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return metrics.heightPixels;
  }
}
