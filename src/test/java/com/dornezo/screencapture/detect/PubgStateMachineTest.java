package com.dornezo.screencapture.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Surface;
import android.view.View;

import com.dornezo.detection.NamedScore;
import com.dornezo.detection.TfLiteClassifier;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.libscreenlocation.AnchorResult;
import com.dornezo.libscreenlocation.ButtonLocator;
import com.dornezo.opencv.detect.FortniteDetector;
import com.dornezo.opencv.detect.PubgDetector;
import com.dornezo.opencv.detect.result.DetectRect;
import com.dornezo.opencv.detect.result.FortniteDetectRect;
import com.dornezo.opencv.detect.result.PubgAllResult;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.radar.RadarFloatingView;
import com.dornezo.radar.RadarManager;
import com.dornezo.screencapture.AppGuardService;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.inspect.base.BaseInspector;
import com.dornezo.screencapture.state.ServiceState;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.util.DataBaseUtils;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import material.com.base.app.BaseApplication;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.component.CrossHairView;
import material.com.floating_window.component.FloatingView;
import material.com.floating_window.component.MakerSettingView;
import material.com.floating_window.component.StrategyView;
import material.com.floating_window.component.marker.MarkerFloatingView;
import material.com.floating_window.overlay.CrossHairManager;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.util.WindowManagerHelper;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PubgStateMachineTest {

   /**
    * The native detector sees nothing here: this one answers the strategy's calls with the
    * results a real match gives.
    */
   static class ScriptedDetector extends PubgDetector {
      boolean startFlag;
      boolean lobbyOrEnd;
      final PubgDetectRect keyPoints = new PubgDetectRect();

      @Override
      public boolean start(Bitmap bitmap) {
         return startFlag;
      }

      @Override
      public boolean finish(Bitmap bitmap, int[] result) {
         return lobbyOrEnd;
      }

      @Override
      public PubgAllResult detectPubg(Bitmap bitmap, int rotate) {
         PubgAllResult all = new PubgAllResult();
         all.setPubgDetectRect(keyPoints);
         return all;
      }

      /** The kill counter sits in the small map's top left corner. */
      @Override
      public void detectKillZone(Bitmap bitmap, @NonNull Rect zoneRect, @NonNull Rect killZoneRect, boolean reset) {
         killZoneRect.set(0, 0, 40, 20);
      }
   }

   /** The map classifier's answer for the crop it is shown, as the model gives it on a device. */
   static TfLiteClassifier classifier(final String label) throws IOException {
      return new TfLiteClassifier(BaseApplication.getInstance()) {
         @Override
         public NamedScore classifyFrame(Bitmap bitmap) {
            return new NamedScore(label, "");
         }
      };
   }

   /**
    * The app has fetched the game's supply map, the screen is calibrated (ButtonLocatorTest finds
    * the calibration in a frame), and AppGuardService's start_game sets up the game; the service
    * is returned once the game's inspector has downloaded the supply icons.
    */
   private static Service startGame(String pkg, String supplyMap) throws Exception {
      BaseApplication app = BaseApplication.getInstance();
      FirebaseApp.initializeApp(app);
      StubServers.start();
      DataBaseUtils.syncMapData(DataBaseUtils.fetchJson("https://cfg.example/json?pid=YOUR_PID&filename=" + supplyMap));
      ButtonLocator locator = ButtonLocator.getInstance();
      AnchorResult calibration = new AnchorResult(new Point(), new Point(), new Point());
      ReflectionHelpers.setField(locator, "detectResult", calibration);
      locator.detected = true;
      CaptureFacade.getInstance().capture.screenLocation = calibration;
      AppPrefs.putGameValue("topApp", pkg);
      Service guard = Robolectric.buildService(AppGuardService.class).create().withIntent(new Intent("start_game")).startCommand(0, 1).get();
      long end = System.currentTimeMillis() + 20000;
      do {
         assertTrue("icons not downloaded", System.currentTimeMillis() < end);
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(50);
      } while (BaseInspector.imagePaths.size() < 3);
      return guard;
   }

   /** A frame handed to the guard service, and what its inspector posts to the windows. */
   private static void frame(Service guard, long time, Bitmap frame) {
      ReflectionHelpers.callInstanceMethod(guard, "onFrame", ClassParameter.from(long.class, time), ClassParameter.from(Bitmap.class, frame));
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static <T extends View> T window(Class<T> type) {
      for (View view : ((ShadowWindowManagerImpl) shadowOf(WindowManagerHelper.getWindowManager(BaseApplication.getInstance()))).getViews()) {
         if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
         }
      }
      return null;
   }

   /**
    * The current PUBG game's frames from its lobby to the small map of a running match, with the
    * classifier calling the big map brown.
    */
   private static ScriptedDetector pubgMatch(Service guard) throws Exception {
      PubgOpencvTensorflowStrategy<?> strategy = ReflectionHelpers.getField(CaptureFacade.getInstance().monitor, "recordTask");
      ScriptedDetector detector = new ScriptedDetector();
      strategy.opencvDetector = detector;
      strategy.tensorflowClassifier = classifier("pubg whole brown");
      Bitmap screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
      frame(guard, 1, screen);
      Thread.sleep(1100);
      detector.startFlag = true;
      frame(guard, 2, screen);
      frame(guard, 3, screen);
      frame(guard, 4, screen);
      detector.startFlag = false;
      detector.keyPoints.hasSmallMap = 1;
      detector.keyPoints.mapRect.set(1000, 20, 1260, 280);
      frame(guard, 5, screen);
      return detector;
   }

   /**
    * A first match of the package: lobby, start hint, start flag, the small map in the match, the
    * end screen, and a new round.
    */
   @Test
   public void firstMatchGoesFromLobbyThroughRunningToStopAndNew() throws Exception {
      FirebaseApp.initializeApp(BaseApplication.getInstance());
      SaveGameManager.getInstance().allDetectEnabled = true;
      Field firstEntry = CaptureFacade.class.getDeclaredField("firstEntry");
      firstEntry.setAccessible(true);
      firstEntry.set(CaptureFacade.getInstance(), true);
      PubgOpencvTensorflowStrategy<PubgDetector> strategy = new PubgOpencvTensorflowStrategy<>(BaseApplication.getInstance(), "com.tencent.ig");
      ScriptedDetector detector = new ScriptedDetector();
      strategy.opencvDetector = detector;
      Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

      assertEquals(ServiceState.New, strategy.detect(1, frame).state);
      // New waits a second of wall-clock time before it looks for a match.
      Thread.sleep(1100);
      assertEquals(ServiceState.Start, strategy.detect(2, frame).state);
      detector.lobbyOrEnd = true;
      assertEquals(ServiceState.First_Start, strategy.detect(3, frame).state);
      detector.lobbyOrEnd = false;
      detector.startFlag = true;
      assertEquals(ServiceState.Start, strategy.detect(4, frame).state);
      assertEquals(ServiceState.Running, strategy.detect(5, frame).state);
      detector.startFlag = false;
      detector.keyPoints.hasSmallMap = 1;
      detector.keyPoints.mapRect.set(1000, 20, 1260, 280);
      assertEquals(ServiceState.Running, strategy.detect(6, frame).state);
      // Neither map on screen and the end screen seen: the match is over.
      detector.keyPoints.hasSmallMap = -1;
      detector.lobbyOrEnd = true;
      assertEquals(ServiceState.Stop, strategy.detect(7, frame).state);
      detector.startFlag = true;
      assertEquals(ServiceState.New, strategy.detect(8, frame).state);
   }

   /**
    * A match of PUBG through the guard service: the strategy's setup leaves no detector out, a
    * small-map frame reads the kill counter, and the big map the classifier calls brown (Erangel,
    * com.tencent.ig.pe) shows that map's groups in the panel and their unlocked markers.
    */
   @Test
   public void pubgBigMapShowsTheSuppliesOfItsMap() throws Exception {
      SaveGameManager.getInstance().allDetectEnabled = true;
      Service guard = startGame("com.tencent.ig", "supply_pubg");
      PubgOpencvTensorflowStrategy<?> strategy = ReflectionHelpers.getField(CaptureFacade.getInstance().monitor, "recordTask");
      assertNotNull(strategy.killNumberDetector);
      assertNotNull(strategy.endDetector);
      assertNotNull(strategy.awsClient);
      assertNotNull(strategy.debugDir);
      ScriptedDetector detector = pubgMatch(guard);
      assertEquals(ServiceState.Running, strategy.detectionState.state);
      detector.keyPoints.hasSmallMap = -1;
      detector.keyPoints.rect.set(280, 0, 1000, 720);
      detector.keyPoints.isLarger = 0;
      frame(guard, 6, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

      assertEquals("com.tencent.ig.pe", strategy.detectionState.tag);
      List<String> groups = new ArrayList<>();
      for (SupplyGroupEntity group : window(MakerSettingView.class).getData()) {
         groups.add(group.id);
      }
      assertEquals("[pubg_pe_vehicle, pubg_pe_ammo, pubg_pe_chest]", groups.toString());
      List<SupplyInfoEntity> markers = window(MarkerFloatingView.class).getData();
      assertEquals(4, markers.size());
      for (SupplyInfoEntity marker : markers) {
         assertEquals("com.tencent.ig.pe", marker.pkg);
      }
   }

   /** Fortnite's big map, found by the detector and classified whole: the marker window's data. */
   private static List<SupplyInfoEntity> fortniteBigMap(Service guard) throws IOException {
      DetectionStrategy<?, ?, ?> strategy = ReflectionHelpers.getField(CaptureFacade.getInstance().monitor, "recordTask");
      strategy.opencvDetector = new FortniteDetector() {
         @Override
         public DetectRect detect(Bitmap map, int mapType) {
            FortniteDetectRect found = new FortniteDetectRect();
            found.rect.set(280, 0, 1000, 720);
            found.mapRect.set(280, 0, 1000, 720);
            found.method = 1;
            return found;
         }
      };
      strategy.tensorflowClassifier = classifier("fortnite whole");
      frame(guard, 1, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
      return window(MarkerFloatingView.class).getData();
   }

   /**
    * Fortnite's first game: the boost result GameLauncher asks for, then, though lobby frames come
    * during its wait, the guide over the lobby, which the user closes; the big map then shows its
    * unlocked markers. Exit from the top bar, then Fortnite launched again from the home, and once
    * more without Exit: each game shows its own ball and inspects its frames, and the capture
    * process is never told to end itself.
    */
   @Test
   public void fortniteBigMapShowsItsMarkersInEachGame() throws Exception {
      AppPrefs.putFlag("key_show_speed_result", true);
      Service guard = startGame("com.epicgames.fortnite", "supply_fortnite");
      // The capture hands lobby frames on during the boost result's wait.
      frame(guard, 1, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
      assertNotNull("no guide", window(StrategyView.class));
      window(StrategyView.class).findViewById(R.id.bg_view).performClick();
      // The guide closes when its animation ends, which plays once its background load is done.
      long end = System.currentTimeMillis() + 20000;
      do {
         assertTrue("guide not closed", System.currentTimeMillis() < end);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
         Thread.sleep(50);
      } while (window(StrategyView.class) != null);
      List<SupplyInfoEntity> markers = fortniteBigMap(guard);
      assertEquals(4, markers.size());
      for (SupplyInfoEntity marker : markers) {
         assertEquals("com.epicgames.fortnite", marker.pkg);
      }
      BaseApplication app = BaseApplication.getInstance();
      shadowOf(app).clearStartedServices();
      AppGuardService.sendExitGame();
      guard.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
      for (int launch = 3; launch <= 4; launch++) {
         AppPrefs.putFlag("key_show_speed_result", true);
         guard.onStartCommand(new Intent("start_game"), 0, launch);
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
         assertNotNull(window(FloatingView.class));
         assertEquals(4, fortniteBigMap(guard).size());
      }
      for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
         assertNotEquals("suicide", started.getAction());
      }
   }

   /**
    * The radar and the crosshair the user turned on show in a PUBG match and go with the game:
    * Exit leaves neither, PUBG launched again shows both in its match, and Fortnite launched over
    * it shows neither.
    */
   @Test
   public void radarAndCrosshairGoWithThePubgGame() throws Exception {
      // The overlay, radar and crosshair are process-wide: as in a new process, this application
      // gets its own, which read the setting.
      ReflectionHelpers.setStaticField(FloatWindowProvider.class, "currentController", null);
      ReflectionHelpers.setField(RadarManager.getInstance(null), "initialized", false);
      ReflectionHelpers.setStaticField(CrossHairManager.class, "crosshair", -1);
      BaseApplication app = BaseApplication.getInstance();
      PrefsHelper.putBoolean(app, "fw_show_crosshair", true);
      Service guard = startGame("com.tencent.ig", "supply_pubg");
      // The game turns the screen to landscape.
      shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
      guard.onConfigurationChanged(app.getResources().getConfiguration());
      pubgMatch(guard);
      assertNotNull(window(RadarFloatingView.class));
      assertNotNull(window(CrossHairView.class));
      shadowOf(app).clearStartedServices();
      AppGuardService.sendExitGame();
      guard.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
      shadowOf(Looper.getMainLooper()).idle();
      assertNull(window(RadarFloatingView.class));
      assertNull(window(CrossHairView.class));

      guard.onStartCommand(new Intent("start_game"), 0, 3);
      pubgMatch(guard);
      assertNotNull(window(RadarFloatingView.class));
      assertNotNull(window(CrossHairView.class));
      AppPrefs.putGameValue("topApp", "com.epicgames.fortnite");
      guard.onStartCommand(new Intent("start_game"), 0, 4);
      shadowOf(Looper.getMainLooper()).idle();
      assertNull(window(RadarFloatingView.class));
      assertNull(window(CrossHairView.class));
   }
}
