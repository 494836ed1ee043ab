package com.dornezo.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.dornezo.keepalive.utils.JobScheduleManager;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.report.ParamListener;
import com.dornezo.report.ReportEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DaemonServiceTest {
   private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

   @After
   public void dropListener() {
      ReportEvents.setListener(null);
   }

   private boolean reported(String key, String value) {
      synchronized (events) {
         for (Map<String, String> params : events) {
            if (value.equals(params.get(key))) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * start_alive puts the service in the foreground and schedules the revive job; the first
    * heartbeat reports the last alive time and the due 30-minute beat; close_notification leaves
    * the foreground for the silent music.
    */
   @Test
   public void foregroundHeartbeatAndClose() throws Exception {
      Application app = BaseApplication.getInstance();
      ReportEvents.setListener(new ParamListener() {
         @Override
         public void onParams(Map<String, String> params) {
            events.add(params);
         }
      });
      AppPrefs.putGameValue("key_core_alive", "Y");
      AppPrefs.putGameLong("alive_timestamp", 12345L);
      AppPrefs.putGameLong("alive_timestamp_30m", System.currentTimeMillis() - 31 * 60 * 1000L);

      ServiceController<DaemonService> controller = Robolectric.buildService(DaemonService.class,
            new Intent("com.dornezo.keepalive.start_alive")).create().startCommand(0, 1);
      ShadowService service = shadowOf(controller.get());
      assertEquals(1000, service.getLastForegroundNotificationId());
      assertEquals(app.getString(R.string.recording_hotkey_title),
            service.getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
      JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      assertNotNull(jobScheduler.getPendingJob(JobScheduleManager.JOB_ID));
      assertEquals(PlayerMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

      for (int i = 0; i < 100 && AppPrefs.getGameLong("alive_timestamp") == 12345L; i++) {
         Thread.sleep(50);
      }
      assertTrue(reported("last_bp_ts", "12345"));
      assertTrue(reported("heartbeat_30min", ""));

      controller.withIntent(new Intent("close_notification")).startCommand(0, 2);
      assertTrue(service.isForegroundStopped());
      assertTrue(reported("G05", "close"));
      assertEquals("start_music", shadowOf(app).getNextStartedService().getAction());
      NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
      assertNull(notificationManager.getNotificationChannel(app.getString(R.string.keepalive_channel_id)));
      controller.destroy();
   }

   /**
    * The gray service shows the same notification only to take it down and stop at once.
    */
   @Test
   public void grayServiceStopsItself() {
      DaemonService.GrayService gray = Robolectric.buildService(DaemonService.GrayService.class).create().startCommand(0, 1).get();
      assertTrue(shadowOf(gray).isForegroundStopped());
      assertTrue(shadowOf(gray).isStoppedBySelf());
   }
}
