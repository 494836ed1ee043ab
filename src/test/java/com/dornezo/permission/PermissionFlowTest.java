package com.dornezo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.activity.PermissionFlowCaptureActivity;
import com.dornezo.permission.activity.PermissionFlowOverlayActivity;
import com.dornezo.permission.activity.PermissionFlowUsageActivity;
import com.dornezo.permission.animation.MainPermissionGuideFirstActivity;
import com.dornezo.permission.animation.MainPermissionGuideThreeActivity;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.permission.service.PermissionFlowService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PermissionFlowTest {

   private PermissionFlowService service;
   private ShadowApplication app;
   private final List<Boolean> done = new ArrayList<>();
   private final List<Intent> handedOn = new ArrayList<>();

   @Before
   public void setUp() {
      PermissionManager manager = PermissionManager.getInstance();
      manager.pendingIntent = null;
      manager.permissionGranted = false;
      manager.getResultLiveData().setValue(null);
      ShadowSettings.setCanDrawOverlays(false);
      AppPrefs.putFlag("permission_alert", true);
      app = shadowOf(RuntimeEnvironment.getApplication());
      service = Robolectric.setupService(PermissionFlowService.class);
   }

   private void start() {
      Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
      PermissionFlow.start(caller, done::add);
      PermissionFlow.getInstance().setIntentCallback(handedOn::add);
      deliver();
   }

   /** Hands the intents sent to the flow service over to it, as the system would. */
   private void deliver() {
      Intent intent;
      while ((intent = app.getNextStartedService()) != null) {
         if (PermissionFlowService.class.getName().equals(intent.getComponent().getClassName())) {
            service.onStartCommand(intent, 0, 1);
         }
      }
   }

   private void report(String name, int result) {
      Intent intent = new Intent("permission_flow_done").putExtra("type", result).putExtra("permission_name", name);
      intent.setClass(RuntimeEnvironment.getApplication(), PermissionFlowService.class);
      service.onStartCommand(intent, 0, 1);
   }

   private Intent nextScreen(Class<?> expected) {
      Intent intent = app.getNextStartedActivity();
      assertEquals(expected.getName(), intent.getComponent().getClassName());
      return intent;
   }

   @Test
   public void grantedStepsAreSkippedAndTheConsentIsHandedOn() {
      start();
      nextScreen(MainPermissionGuideFirstActivity.class);
      report("hint-first", 1);
      assertFalse(AppPrefs.getFlag("permission_alert", true));

      // The overlay is granted meanwhile; the capture screen gets the consent.
      ShadowSettings.setCanDrawOverlays(true);
      Intent screen = nextScreen(PermissionFlowCaptureActivity.class);
      PermissionFlowCaptureActivity capture =
            Robolectric.buildActivity(PermissionFlowCaptureActivity.class, screen).setup().get();
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      Intent consent = new Intent("consent");
      shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent,
            Activity.RESULT_OK, consent);
      deliver();

      // Overlay and retry are skipped: the caller returns, and both callbacks are called.
      nextScreen(Activity.class);
      assertEquals(1, done.size());
      assertTrue(done.get(0));
      assertSame(consent, handedOn.get(0));
      assertSame(consent, PermissionManager.getInstance().pendingIntent);
   }

   @Test
   public void deniedStepsComeBackUntilTheirAttemptsRunOut() {
      start();
      nextScreen(MainPermissionGuideFirstActivity.class);
      report("hint-first", 1);
      nextScreen(PermissionFlowCaptureActivity.class);
      report("capture", -2);
      nextScreen(PermissionFlowOverlayActivity.class);
      report("overlay", -2);
      nextScreen(MainPermissionGuideThreeActivity.class);
      report("retry", 1);
      nextScreen(PermissionFlowCaptureActivity.class);
      report("capture", -2);
      nextScreen(PermissionFlowOverlayActivity.class);
      assertTrue(done.isEmpty());
      report("overlay", -2);

      nextScreen(Activity.class);
      assertFalse(done.get(0));
      assertNull(handedOn.get(0));
   }

   /** Usage access granted in settings counts, though the settings screen returns a cancel. */
   @Test
   public void usageAccessGrantedInSettingsIsReportedAsGranted() {
      Context context = RuntimeEnvironment.getApplication();
      AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
      PermissionFlowUsageActivity usage = Robolectric.buildActivity(PermissionFlowUsageActivity.class,
            PermissionFlowUsageActivity.createIntent(context)).setup().get();
      shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
      shadowOf(usage).receiveResult(shadowOf(usage).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

      assertTrue(usage.isFinishing());
      Intent report;
      do {
         report = app.getNextStartedService();
      } while (!"permission_flow_done".equals(report.getAction()));
      assertEquals(1, report.getIntExtra("type", -1));
   }

   @Test
   public void aStoppedOverlayCheckStaysStopped() {
      Intent check = new Intent("permission_overlayer_check").putExtra("permission_name", "overlay");
      service.onStartCommand(check, 0, 1);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      service.onStartCommand(new Intent("permission_overlayer_check_stop"), 0, 2);
      ShadowSettings.setCanDrawOverlays(true);
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      assertNull(PermissionManager.getInstance().getResultLiveData().getValue());

      service.onStartCommand(check, 0, 3);
      ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
      assertEquals("overlay", PermissionManager.getInstance().getResultLiveData().getValue().permission);
   }
}
