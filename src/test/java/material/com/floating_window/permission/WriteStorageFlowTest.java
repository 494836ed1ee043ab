package material.com.floating_window.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;
import material.com.floating_window.service.AutoRecorderPermissionFlowService;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WriteStorageFlowTest {

   /**
    * The write step opens its screen; the grant it reports reaches the flow's service, which ends
    * the flow with the callback.
    */
   @Test
   public void writeStepAsksForStorageAndCallsBack() {
      Application app = RuntimeEnvironment.getApplication();
      Boolean[] done = new Boolean[1];
      PermissionFlowManager.start(null, new PermissionFlow.PermissionFlowBuilder(app)
            .addPermission("write", 1).setDoneCallback(allGranted -> done[0] = allGranted).build());
      Intent screen = shadowOf(app).getNextStartedActivity();
      assertEquals(PermissionFlowWriteExternalActivity.class.getName(), screen.getComponent().getClassName());
      assertEquals(null, done[0]);

      PermissionFlowWriteExternalActivity activity =
            Robolectric.buildActivity(PermissionFlowWriteExternalActivity.class, screen).setup().get();
      activity.onRequestPermissionsResult(400, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new int[] {PackageManager.PERMISSION_GRANTED});
      assertTrue(activity.isFinishing());
      Intent report = shadowOf(app).getNextStartedService();
      assertEquals(AutoRecorderPermissionFlowService.class.getName(), report.getComponent().getClassName());
      assertEquals(-1, report.getIntExtra("code", 0));
      Robolectric.buildService(AutoRecorderPermissionFlowService.class, report).create().startCommand(0, 1);
      assertEquals(Boolean.TRUE, done[0]);
   }
}
