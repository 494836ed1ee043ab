package com.dornezo.screencapture.inspect.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornezo.detection.RadarObject;
import com.dornezo.opencv.detect.PubgDetector;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.radar.RadarManager;
import com.dornezo.screencapture.detect.PubgOpencvTensorflowStrategy;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.state.ServiceState;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.data.manager.SaveGameManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;
import material.com.floating_window.component.RoundToastView;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MapPresenterTest {

   /** What the strategy's detect gives the presenter in a running match with the small map. */
   static class RunningMatch extends PubgOpencvTensorflowStrategy<PubgDetector> {
      final InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> match = new InspectResult<>("com.tencent.ig");

      RunningMatch() {
         super(BaseApplication.getInstance(), "com.tencent.ig");
         match.state = ServiceState.Running;
         match.detector = new PubgDetectRect();
         match.detector.hasSmallMap = 1;
         match.detector.actorAngle = 0;
         match.detector.mapRect.set(1000, 20, 1260, 280);
      }

      @Override
      public InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> detect(long time, Bitmap bitmap) {
         return match;
      }
   }

   private Context context;
   private RunningMatch strategy;
   private MapPresenter presenter;
   private final Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);

   @Before
   public void setUp() {
      context = BaseApplication.getInstance();
      SaveGameManager.getInstance().radarEnabled = true;
      // Landscape: the radar runs only then.
      CaptureFacade.getInstance().resultCode = 1;
      strategy = new RunningMatch();
      presenter = (MapPresenter) new MapPresenter.MapPresenterFactory(context).setPkg("com.tencent.ig")
            .setManager(strategy).setHandler(new Handler(Looper.getMainLooper())).build();
      shadowOf(Looper.getMainLooper()).idle();
   }

   private static RadarObject target(String name, int angle) {
      return new RadarObject(name, angle, name, 0.5f);
   }

   private static List<?> blips(Object radarView, String list) throws Exception {
      Field field = radarView.getClass().getDeclaredField(list);
      field.setAccessible(true);
      return (List<?>) field.get(radarView);
   }

   @Test
   public void radarTargetsOfEachKindReachTheRadarAndTheSoundAlert() throws Exception {
      ArrayList<RadarObject> targets = new ArrayList<>();
      targets.add(target("pgradar foot", 0));
      targets.add(target("pgradar bullet", 90));
      targets.add(target("pgradar muffler", 180));
      targets.add(target("pgradar car", 270));
      strategy.match.frameState = targets;

      presenter.inspect(1, frame);
      shadowOf(Looper.getMainLooper()).idle();

      Field view = RadarManager.class.getDeclaredField("radarView");
      view.setAccessible(true);
      Object radarView = view.get(RadarManager.getInstance(context));
      for (String kind : new String[]{"footBlips", "gunBlips", "mufflerBlips", "carBlips"}) {
         assertEquals(kind, 1, blips(radarView, kind).size());
      }
      String alert = null;
      for (View window : shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getViews()) {
         if (window instanceof RoundToastView) {
            Field text = RoundToastView.class.getDeclaredField("messageText");
            text.setAccessible(true);
            alert = ((TextView) text.get(window)).getText().toString();
         }
      }
      assertEquals("Footsteps on your left , be careful!", alert);
   }

   @Test
   public void smallMapPositionsReachTheUploadQueueAsAPair() {
      strategy.match.detector.actorRect.set(100, 50, 140, 90);
      presenter.inspect(1, frame);
      strategy.match.detector.actorRect.set(300, 50, 340, 90);
      presenter.inspect(2, frame);

      Intent intent;
      while ((intent = shadowOf(BaseApplication.getInstance()).getNextStartedService()) != null
            && intent.getIntExtra("data_type", 0) != 12) {
      }
      assertEquals(1, intent.getIntExtra("action", 0));
      assertEquals("100", ((MapData) intent.getSerializableExtra("data1")).getPosition());
      assertEquals("300", ((MapData) intent.getSerializableExtra("data2")).getPosition());
      assertTrue(((MapData) intent.getSerializableExtra("data1")).getFilePath() != null);
   }
}
