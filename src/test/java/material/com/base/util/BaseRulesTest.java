package material.com.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseRulesTest {

   /**
    * The play streak grows only for a launch on the next calendar day.
    */
   @Test
   public void consecutiveDayIsTheNextCalendarDay() {
      Calendar last = Calendar.getInstance();
      last.set(2020, Calendar.DECEMBER, 31, 23, 50);
      Calendar now = (Calendar) last.clone();
      now.set(2021, Calendar.JANUARY, 1, 0, 10);
      assertTrue(DateUtil.isConsecutiveDay(last.getTimeInMillis(), now.getTimeInMillis()));
      now.set(2020, Calendar.DECEMBER, 31, 23, 59);
      assertFalse(DateUtil.isConsecutiveDay(last.getTimeInMillis(), now.getTimeInMillis()));
      now.set(2021, Calendar.JANUARY, 2, 0, 10);
      assertFalse(DateUtil.isConsecutiveDay(last.getTimeInMillis(), now.getTimeInMillis()));
   }

   @Test
   public void feedbackEmailMustBeAnAddress() {
      assertTrue(EmailValidator.isValid("player@example.com"));
      assertFalse(EmailValidator.isValid("player@"));
      assertFalse(EmailValidator.isValid("player example.com"));
   }
}
