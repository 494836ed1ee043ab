package com.dornezo.screencapture.detect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.dornezo.opencv.detect.PubgDetector;
import com.dornezo.opencv.detect.result.PubgAllResult;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.state.ServiceState;
import com.garsario.data.manager.SaveGameManager;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;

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
}
