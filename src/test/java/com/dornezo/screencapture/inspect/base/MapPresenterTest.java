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
import android.widget.TextView;

import com.dornezo.detection.RadarObject;
import com.dornezo.opencv.detect.PubgDetector;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.radar.RadarManager;
import com.dornezo.screencapture.detect.PubgOpencvTensorflowStrategy;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.state.ServiceState;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.data.manager.BigfootContentProvider;
import com.garsario.data.manager.SaveGameManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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

   /** The radar overlay is a process-wide singleton: each test's application gets its own. */
   @Before
   @After
   public void forgetRadar() throws Exception {
      Field initialized = RadarManager.class.getDeclaredField("initialized");
      initialized.setAccessible(true);
      initialized.set(RadarManager.getInstance(null), false);
   }

   @Before
   public void setUp() {
      context = BaseApplication.getInstance();
      Robolectric.setupContentProvider(BigfootContentProvider.class, "com.garsario.data.bigfoot");
      SaveGameManager.getInstance().radarEnabled = true;
      // Landscape: the radar runs only then.
      CaptureFacade.getInstance().rotation = 1;
      strategy = new RunningMatch();
      presenter = newPresenter();
   }

   /** As the guard service does for each game it sees launched. */
   private MapPresenter newPresenter() {
      MapPresenter presenter = (MapPresenter) new MapPresenter.MapPresenterFactory(context).setPkg("com.tencent.ig")
            .setManager(strategy).setHandler(new Handler(Looper.getMainLooper())).build();
      shadowOf(Looper.getMainLooper()).idle();
      return presenter;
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
      // Runs the posted overlay work up to the round toast, which later work fades out.
      ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
      RoundToastView toast = null;
      for (int i = 0; i < 50 && toast == null; i++) {
         shadowOf(Looper.getMainLooper()).runOneTask();
         for (View window : windows.getViews()) {
            if (window instanceof RoundToastView) {
               toast = (RoundToastView) window;
            }
         }
      }

      Field view = RadarManager.class.getDeclaredField("radarView");
      view.setAccessible(true);
      Object radarView = view.get(RadarManager.getInstance(context));
      for (String kind : new String[]{"footBlips", "gunBlips", "mufflerBlips", "carBlips"}) {
         assertEquals(kind, 1, blips(radarView, kind).size());
      }
      Field text = RoundToastView.class.getDeclaredField("messageText");
      text.setAccessible(true);
      String alert = ((TextView) text.get(toast)).getText().toString();
      assertEquals("Footsteps on your left , be careful!", alert);
   }

   /** The first sample is kept for the next game's inspector, which completes the pair. */
   @Test
   public void smallMapPositionsReachTheUploadQueueAsAPair() {
      strategy.match.detector.actorRect.set(100, 50, 140, 90);
      presenter.inspect(1, frame);
      strategy.match.detector.actorRect.set(300, 50, 340, 90);
      newPresenter().inspect(2, frame);

      Intent pair = null;
      for (Intent intent = shadowOf(BaseApplication.getInstance()).getNextStartedService(); intent != null;
            intent = shadowOf(BaseApplication.getInstance()).getNextStartedService()) {
         if (intent.getIntExtra("data_type", 0) == 12) {
            pair = intent;
         }
      }
      assertEquals(1, pair.getIntExtra("action", 0));
      assertEquals("100", ((MapData) pair.getSerializableExtra("data1")).getPosition());
      assertEquals("300", ((MapData) pair.getSerializableExtra("data2")).getPosition());
      assertTrue(new File(((MapData) pair.getSerializableExtra("data2")).getFilePath()).exists());
   }
}
