package com.dornezo.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.inspect.base.DefaultInspector;
import com.dornezo.screencapture.inspect.base.FloatingBallInspector;
import com.dornezo.screencapture.inspect.base.Inspector;
import com.dornezo.screencapture.inspect.base.MapPresenter;
import com.dornezo.screencapture.permission.activity.PermissionFlowCaptureActivity;
import com.dornezo.screencapture.permission.service.InGamePermissionFlowService;
import com.dornezo.screencapture.storage.FileStorage;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.app.BaseApplication;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.component.FloatingView;
import material.com.floating_window.component.TopSettingView;
import material.com.floating_window.util.WindowManagerHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppGuardServiceTest {

   private final CaptureFacade facade = CaptureFacade.getInstance();
   private final ServiceController<AppGuardService> controller = Robolectric.buildService(AppGuardService.class).create();
   private int startId;

   private void send(Intent intent) {
      controller.withIntent(intent).startCommand(0, ++startId);
   }

   /**
    * The device part: the consent the capture screen returns carries the system's projection
    * binder, here a stand-in that answers every call with nothing.
    */
   private static Intent consent() {
      Binder projection = new Binder();
      projection.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), IMediaProjection.Stub.DESCRIPTOR);
      Bundle extras = new Bundle();
      extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
      return new Intent().putExtras(extras);
   }

   private Inspector startGame(String pkg) {
      // GameStartMainFragment.onAppLaunched stores the game, GameLauncher sends start_game.
      AppPrefs.putGameValue("topApp", pkg);
      send(new Intent("start_game"));
      assertEquals(pkg, facade.getCurrentPackage());
      assertEquals("Y", AppPrefs.getGameValue("key_core_alive"));
      return facade.monitor;
   }

   @Test
   public void consentGivesTheProjectionAndEachGameItsInspectorWhichGetsTheFrames() {
      send(new Intent("com.dornezo.screencapture.start_moniter"));
      assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

      send(new Intent("permission_capture_done").putExtra("capture_intent", consent()));
      assertNotNull(facade.mediaProjection);
      assertTrue(facade.screenWidth >= facade.screenHeight && facade.screenHeight > 0);
      assertTrue(facade.screenDpi > 0);
      assertNotNull(facade.context);

      assertTrue(startGame("com.epicgames.fortnite") instanceof FloatingBallInspector);
      assertTrue(startGame("cn.jzvd.demo") instanceof MapPresenter);
      assertTrue(startGame("com.supercell.clashroyale") instanceof DefaultInspector);
      Inspector pubg = startGame("com.tencent.ig");
      assertTrue(pubg instanceof MapPresenter);
      // None of these games is installed, so none has a launch intent to open.
      assertNull(shadowOf(BaseApplication.getInstance()).getNextStartedActivity());

      Bitmap frame = Bitmap.createBitmap(facade.screenWidth, facade.screenHeight, Bitmap.Config.ARGB_8888);
      assertNull(pubg.getResult());
      controller.get().onFrame(System.currentTimeMillis(), frame);
      assertSame(frame, facade.latestBitmap.get());
      assertNotNull(pubg.getResult());

      // The exit button of the in-game bar; each game has bound the auto-recorder before.
      shadowOf(BaseApplication.getInstance()).clearStartedServices();
      AppGuardService.sendExitGame();
      send(shadowOf(BaseApplication.getInstance()).getNextStartedService());
      assertNull(facade.monitor);
      assertEquals("N", AppPrefs.getGameValue("key_core_alive"));
   }

   /** The next service started for the class, skipping those started for others. */
   private static Intent nextStarted(Class<?> service) {
      Intent started;
      do {
         started = shadowOf(BaseApplication.getInstance()).getNextStartedService();
      } while (!started.getComponent().getClassName().equals(service.getName()));
      return started;
   }

   private static View window(Class<?> type) {
      for (View view : ((ShadowWindowManagerImpl) shadowOf(WindowManagerHelper.getWindowManager(BaseApplication.getInstance()))).getViews()) {
         if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return view;
         }
      }
      return null;
   }

   /**
    * The home's consent was refused and the game started; the ball's Shot asks for the capture
    * consent in game, which starts the projection, and the Shot saves the frame that then comes.
    */
   @Test
   public void aConsentGivenInGameStartsTheCaptureForTheShot() throws Exception {
      BaseApplication app = BaseApplication.getInstance();
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
      shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      // An earlier Shot of this process has bound the capture service ("Later" the first time).
      shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptureScreenService.class),
            Robolectric.buildService(CaptureScreenService.class).create().get().onBind(new Intent()));
      facade.capture.bind(app);
      PermissionManager.getInstance().pendingIntent = null;
      facade.projectionIntent = null;
      facade.mediaProjection = null;
      // Robolectric keeps statics: no overlay of an earlier test's app.
      ReflectionHelpers.setStaticField(FloatWindowProvider.class, "currentController", null);
      startGame("com.tencent.ig");
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      window(FloatingView.class).findViewById(R.id.view_floating_ball).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      window(TopSettingView.class).findViewById(R.id.first_image_view).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

      PermissionFlowCaptureActivity screen = Robolectric.buildActivity(PermissionFlowCaptureActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
      shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, consent());
      Robolectric.buildService(InGamePermissionFlowService.class, nextStarted(InGamePermissionFlowService.class)).create().startCommand(0, 1);
      Robolectric.buildService(RecorderScreenService.class, nextStarted(RecorderScreenService.class)).create().startCommand(0, 1);
      send(nextStarted(AppGuardService.class));
      assertNotNull(facade.mediaProjection);
      controller.get().onFrame(System.currentTimeMillis(), Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      File[] shots = new File(FileStorage.getBigfootRootDir(app)).listFiles((dir, name) -> name.endsWith(".png"));
      assertEquals(1, shots.length);
      assertTrue(shots[0].length() > 0);
   }

   @Test
   public void suicideStopsTheServiceAndEndsTheCaptureProcess() {
      // The debug screen's button to kill the capture process.
      AppGuardService.sendSuicide();
      send(shadowOf(BaseApplication.getInstance()).getNextStartedService());
      assertTrue(shadowOf(controller.get()).isStoppedBySelf());
      assertTrue(ShadowProcess.wasKilled(Process.myPid()));
   }
}
