package material.com.base.util;

import java.util.Calendar;

public class DateUtil {

    /**
     * Whether time falls on the calendar day (local time) right after the day of lastTime. The
     * same day, or any later day, gives false.
     */
    public static boolean isConsecutiveDay(long lastTime, long time) {
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(lastTime);
        next.add(Calendar.DAY_OF_YEAR, 1);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        return next.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && next.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
