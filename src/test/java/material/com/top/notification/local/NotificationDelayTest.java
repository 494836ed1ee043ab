package material.com.top.notification.local;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The package is instrumented, so NotificationDelay's clock is the one SystemClock sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "material.com.top.notification.local")
public class NotificationDelayTest {
   private final TimeZone zone = TimeZone.getDefault();

   @After
   public void restoreZone() {
      TimeZone.setDefault(zone);
   }

   private static void setNow(int dayOfMonth, int hour, int minute) {
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.set(2024, Calendar.JANUARY, dayOfMonth, hour, minute);
      SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
   }

   /**
    * Workdays are reminded at 17:00, weekends at 10:00 (1 January 2024 is a Monday).
    */
   @Test
   public void slotsAreWorkdayAfternoonsAndWeekendMornings() {
      TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
      setNow(1, 9, 30);
      assertEquals(450, NotificationDelay.minutesUntilNextSlot());
      assertEquals(1890, NotificationDelay.minutesUntilSlotAfterNext());
      setNow(5, 15, 0);
      assertEquals(1140, NotificationDelay.minutesUntilNextSlot());
      assertEquals(2580, NotificationDelay.minutesUntilSlotAfterNext());
      setNow(6, 9, 0);
      assertEquals(1500, NotificationDelay.minutesUntilNextSlot());
      assertEquals(3360, NotificationDelay.minutesUntilSlotAfterNext());
   }
}
