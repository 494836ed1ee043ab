package com.dornezo.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.inspect.base.DefaultInspector;
import com.dornezo.screencapture.inspect.base.FloatingBallInspector;
import com.dornezo.screencapture.inspect.base.Inspector;
import com.dornezo.screencapture.inspect.base.MapPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.app.BaseApplication;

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

   @Test
   public void suicideStopsTheServiceAndEndsTheCaptureProcess() {
      // The debug screen's button to kill the capture process.
      AppGuardService.sendSuicide();
      send(shadowOf(BaseApplication.getInstance()).getNextStartedService());
      assertTrue(shadowOf(controller.get()).isStoppedBySelf());
      assertTrue(ShadowProcess.wasKilled(Process.myPid()));
   }
}
