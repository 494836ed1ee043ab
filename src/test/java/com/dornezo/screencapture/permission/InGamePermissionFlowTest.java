package com.dornezo.screencapture.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dornezo.permission.request.PermissionManager;
import com.dornezo.screencapture.permission.activity.PermissionFlowCaptureActivity;
import com.dornezo.screencapture.permission.service.InGamePermissionFlowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class InGamePermissionFlowTest {

   /**
    * The steps an inspector asks for before recording: the capture consent is asked on its
    * screen, whose report to the flow's service ends the flow (storage is granted, so the write
    * and retry steps pass by) with both callbacks.
    */
   @Test
   public void captureConsentReachesTheCallbacks() {
      Application app = RuntimeEnvironment.getApplication();
      shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      PermissionManager.getInstance().pendingIntent = null;
      Boolean[] complete = new Boolean[1];
      Intent[] result = new Intent[1];
      PermissionFlow.start(null, new PermissionFlowConfig.Builder(app)
            .add("retry").add("write", 2).add("capture", 2)
            .setCompletionListener(ok -> complete[0] = ok)
            .setResultListener(data -> result[0] = data).build());

      Intent screen = shadowOf(app).getNextStartedActivity();
      assertEquals(PermissionFlowCaptureActivity.class.getName(), screen.getComponent().getClassName());
      PermissionFlowCaptureActivity activity =
            Robolectric.buildActivity(PermissionFlowCaptureActivity.class, screen).setup().get();
      Intent consent = new Intent("consent");
      shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, consent);
      assertTrue(activity.isFinishing());
      assertEquals(null, complete[0]);

      Intent report = shadowOf(app).getNextStartedService();
      assertEquals(InGamePermissionFlowService.class.getName(), report.getComponent().getClassName());
      assertEquals(200, report.getIntExtra("code", -1));
      Robolectric.buildService(InGamePermissionFlowService.class, report).create().startCommand(0, 1);
      assertEquals(Boolean.TRUE, complete[0]);
      assertSame(consent, result[0]);
      assertEquals(null, shadowOf(app).getNextStartedActivity());
   }
}
