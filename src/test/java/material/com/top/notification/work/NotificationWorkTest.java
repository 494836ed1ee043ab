package material.com.top.notification.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dornezo.report.ParamListener;
import com.dornezo.report.ReportEvents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import material.com.base.app.BaseApplication;
import material.com.top.R;
import material.com.top.notification.PushOpenReporter;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, instrumentedPackages = "material.com.top.notification.work")
public class NotificationWorkTest {
   private final TimeZone zone = TimeZone.getDefault();
   private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

   @Before
   public void startWorkManager() {
      WorkManager.initialize(BaseApplication.getInstance(), new Configuration.Builder().build());
      ReportEvents.setListener(new ParamListener() {
         @Override
         public void onParams(Map<String, String> params) {
            events.add(params);
         }
      });
   }

   @After
   public void restore() {
      ReportEvents.setListener(null);
      TimeZone.setDefault(zone);
   }

   /**
    * The first start enqueues the two reminders and later starts enqueue nothing. A morning run
    * of the worker posts the weekend reminder with its picture and reports main_push_send; opening
    * it reports main_push_open with the same text. The package is instrumented, so the worker's
    * clock is the one SystemClock sets.
    */
   @Test
   public void remindersAreScheduledOnceAndTheWorkerPostsOne() throws Exception {
      Application app = BaseApplication.getInstance();
      NotificationScheduler.getInstance().scheduleNotifications();
      NotificationScheduler.getInstance().scheduleNotifications();
      List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosByTag(NotificationWorker.class.getName()).get();
      assertEquals(2, infos.size());
      for (WorkInfo info : infos) {
         assertEquals(WorkInfo.State.ENQUEUED, info.getState());
      }

      TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
      Calendar morning = Calendar.getInstance();
      morning.clear();
      morning.set(2024, Calendar.JANUARY, 1, 9, 30);
      SystemClock.setCurrentTimeMillis(morning.getTimeInMillis());
      OneTimeWorkRequest run = OneTimeWorkRequest.from(NotificationWorker.class);
      WorkManager.getInstance().enqueue(run);
      for (int i = 0; i < 100 && !WorkManager.getInstance().getWorkInfoById(run.getId()).get().getState().isFinished(); i++) {
         Thread.sleep(50);
         ShadowLooper.idleMainLooper();
      }
      assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance().getWorkInfoById(run.getId()).get().getState());

      NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
      String text = app.getString(R.string.notification_content_weekend);
      assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
      assertEquals(text, events.get(0).get("copy_writing"));

      PushOpenReporter.trackOpen(shadowOf(notification.contentIntent).getSavedIntent());
      assertEquals(2, events.size());
      assertEquals(text, events.get(1).get("copy_writing"));
   }
}
