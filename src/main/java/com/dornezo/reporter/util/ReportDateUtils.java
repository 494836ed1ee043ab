/*
 * Produces timezone and date strings for reports, both based on the device's default timezone.
 */
package com.dornezo.reporter.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ReportDateUtils {

  public static String getTimeZoneName() {
    TimeZone timeZone = TimeZone.getDefault();
    return timeZone.getDisplayName(false, TimeZone.SHORT);
  }

  public static String formatDate(long time) {
    String format = "yyyy-MM-dd";
    Date date = new Date(time);
    // A new formatter is built on each call, so no SimpleDateFormat state is shared; for example,
    // 0 millis in a UTC zone gives "1970-01-01".
    SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
    return formatter.format(date);
  }
}
