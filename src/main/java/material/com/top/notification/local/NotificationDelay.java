/*
 * Computes how many minutes remain until a notification slot at 17:00 on a weekday or 10:00 on a
 * weekend day. Each public method reads the clock, copies it, keeps the current seconds, zeroes
 * the minute, then sets a day offset and hour chosen from the weekday and whether it is morning or
 * afternoon. diffInMinutes turns the gap into whole minutes and clamps it. The second method
 * always lands on the slot that follows the first method's result, so the two can serve as
 * consecutive WorkManager delays.
 */
package material.com.top.notification.local;

import android.util.Log;

import java.util.Calendar;

public class NotificationDelay {

    /**
     * Example: Wednesday 09:30 is AM, so the target is Wednesday 17:00 and the result is 450
     * minutes; Monday 13:00 is PM, so the target is Tuesday 17:00, 1680 minutes away.
     */
    public static long minutesUntilNextSlot() {
        long nowMillis = System.currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(nowMillis);

        int amPm = nowCal.get(Calendar.AM_PM);
        int dayOfReal = nowCal.get(Calendar.DAY_OF_WEEK);
        int day = nowCal.get(Calendar.DAY_OF_YEAR);

        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(nowCal.getTimeInMillis());
        // Seconds and milliseconds are left as they are; the integer division in diffInMinutes
        // absorbs them.
        targetTime.set(Calendar.MINUTE, 0);
        // AM covers 00:00 to 11:59 and PM covers 12:00 to 23:59, so any afternoon time moves to
        // the next day, even before 17:00.
        if (amPm == Calendar.AM) {
            switch (dayOfReal) {
                case Calendar.SUNDAY:
                    // DAY_OF_YEAR beyond the year's last day rolls into the next year because the
                    // default Calendar is lenient.
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 1);
                    targetTime.set(Calendar.HOUR_OF_DAY, 17);
                    break;
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.THURSDAY:
                case Calendar.FRIDAY:
                    targetTime.set(Calendar.HOUR_OF_DAY, 17);
                    break;
                case Calendar.SATURDAY:
                    // Saturday morning targets Sunday 10:00.
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 1);
                    targetTime.set(Calendar.HOUR_OF_DAY, 10);
                    break;
            }
        } else if (amPm == Calendar.PM) {
            switch (dayOfReal) {
                case Calendar.SUNDAY:
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.THURSDAY:
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 1);
                    targetTime.set(Calendar.HOUR_OF_DAY, 17);
                    break;
                case Calendar.FRIDAY:
                case Calendar.SATURDAY:
                    // Friday and Saturday afternoons target the weekend morning slot on the next
                    // day.
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 1);
                    targetTime.set(Calendar.HOUR_OF_DAY, 10);
                    break;
            }
        }
        return diffInMinutes(nowMillis, targetTime.getTimeInMillis());
    }

    /**
     * Returns the slot after minutesUntilNextSlot's: for example, Friday morning's next slot is
     * Friday 17:00, and this returns Saturday 10:00; Saturday afternoon's next slot is Sunday
     * 10:00, and this returns Monday 17:00.
     */
    public static long minutesUntilSlotAfterNext() {
        long nowMillis = System.currentTimeMillis();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(nowMillis);

        int amPm = nowCal.get(Calendar.AM_PM);
        int dayOfReal = nowCal.get(Calendar.DAY_OF_WEEK);
        int day = nowCal.get(Calendar.DAY_OF_YEAR);

        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(nowCal.getTimeInMillis());
        targetTime.set(Calendar.MINUTE, 0);
        if (amPm == Calendar.AM) {
            switch (dayOfReal) {
                case Calendar.SUNDAY://周日
                case Calendar.SATURDAY:
                    // Saturday and Sunday mornings skip the next slot (Sunday 10:00 or Monday
                    // 17:00) and target Monday or Tuesday 17:00.
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 2);
                    targetTime.set(Calendar.HOUR_OF_DAY, 17);
                    break;
                case Calendar.MONDAY://周一-周四
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.THURSDAY:
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 1);
                    targetTime.set(Calendar.HOUR_OF_DAY, 17);
                    break;
                case Calendar.FRIDAY:
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 1);
                    targetTime.set(Calendar.HOUR_OF_DAY, 10);
                    break;
            }
        } else if (amPm == Calendar.PM) {
            switch (dayOfReal) {
                case Calendar.SUNDAY://周日-周三、周六
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.SATURDAY:
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 2);
                    targetTime.set(Calendar.HOUR_OF_DAY, 17);
                    break;
                case Calendar.THURSDAY://周四-周五
                case Calendar.FRIDAY:
                    // Thursday afternoon targets Saturday 10:00 and Friday afternoon targets
                    // Sunday 10:00.
                    targetTime.set(Calendar.DAY_OF_YEAR, day + 2);
                    targetTime.set(Calendar.HOUR_OF_DAY, 10);
                    break;
            }
        }
        return diffInMinutes(nowMillis, targetTime.getTimeInMillis());
    }

    /**
     * Divides the gap in milliseconds by 60000, rounding toward zero.
     */
    private static long diffInMinutes(long nowMillis, long targetMillis) {
        long minutesNeededToWait = (targetMillis - nowMillis) / 60000;
        Log.d("worker-->", "delayTimeWithMinutes:" + minutesNeededToWait);
        // Any value below 0 or above 4320 minutes (three days) becomes 0, which WorkManager treats
        // as no delay; the longest gap the two methods produce, Sunday 00:00 to Tuesday 17:00, is
        // 3900 minutes.
        if (minutesNeededToWait < 0 || minutesNeededToWait > 24 * 60 * 3) {
            minutesNeededToWait = 0;
        }
        return minutesNeededToWait;
    }

}
