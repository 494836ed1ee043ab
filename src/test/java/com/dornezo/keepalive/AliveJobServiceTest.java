package com.dornezo.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Process;

import com.dornezo.keepalive.starter.KeepAliveLauncher;
import com.dornezo.keepalive.utils.JobScheduleManager;
import com.dornezo.keepalive2.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AliveJobServiceTest {

   private ReviveInfo runJob(ReviveInfo before) {
      AppPrefs.setReviveInfo(before.toJson());
      AliveJobService service = Robolectric.buildService(AliveJobService.class).create().get();
      service.onStartJob(null);
      shadowOf(service.handlerThread.getLooper()).idle();
      ShadowLooper.idleMainLooper();
      assertTrue(shadowOf(service).getIsJobFinished());
      return ReviveInfo.fromJson(AppPrefs.getReviveInfo());
   }

   /**
    * A job in a new process counts a revive, up to the limit; a process alive for five minutes
    * starts the count again. Each run schedules the next job.
    */
   @Test
   public void revivesAreCountedUpToTheLimitAndResetAfterFiveMinutes() {
      ReviveInfo revived = runJob(new ReviveInfo());
      assertEquals(Process.myPid(), revived.lastPid);
      assertEquals(1, revived.reviveCount);

      ReviveInfo atLimit = new ReviveInfo();
      atLimit.reviveCount = KeepAliveLauncher.MAX_REVIVE_COUNT;
      assertEquals(KeepAliveLauncher.MAX_REVIVE_COUNT, runJob(atLimit).reviveCount);

      ReviveInfo longAlive = new ReviveInfo();
      longAlive.lastPid = Process.myPid();
      longAlive.reviveCount = 3;
      longAlive.lastReviveTime = System.currentTimeMillis() - 6 * 60 * 1000L;
      assertEquals(0, runJob(longAlive).reviveCount);

      JobScheduler jobScheduler = (JobScheduler) BaseApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
      assertEquals(AliveJobService.class.getName(),
            jobScheduler.getPendingJob(JobScheduleManager.JOB_ID).getService().getClassName());
   }
}
