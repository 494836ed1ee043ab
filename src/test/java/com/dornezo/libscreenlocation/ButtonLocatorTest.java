package com.dornezo.libscreenlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.view.WindowManager;

import com.dornezo.libscreenlocation.model.Region2;
import com.dornezo.libscreenlocation.view.InspectionRenderer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class ButtonLocatorTest {

   private static void square(Bitmap frame, int x, int y) {
      for (int i = 0; i < 2; i++) {
         for (int j = 0; j < 2; j++) {
            frame.setPixel(x + i, y + j, InspectionRenderer.highlightColor);
         }
      }
   }

   @Test
   public void markersInAFrameGiveTheOffsetAndScaleBackToTheScreen() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
      // The locator is a process-wide singleton: start from a fresh one, as a new process does.
      ButtonLocator.instance = null;
      InspectionRenderer.boxSize = 2;
      ButtonLocator locator = ButtonLocator.getInstance();
      locator.init(app);

      // An 800 x 480 screen captured at half size, 10 px in and 6 px down: the markers at screen
      // (0,0), (400,240) and the bottom row (479) land at frame (10,6), (210,126) and row 245.
      Bitmap frame = Bitmap.createBitmap(420, 252, Bitmap.Config.ARGB_8888);
      square(frame, 10, 6);
      square(frame, 210, 126);
      square(frame, 349, 244);

      assertNull(locator.detect(frame));
      ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
      // detect() searches once more than a second (and under three) of wall-clock time has passed.
      java.lang.reflect.Field last = ButtonLocator.class.getDeclaredField("lastDetectTime");
      last.setAccessible(true);
      last.setLong(locator, System.currentTimeMillis() - 1500);
      assertEquals(3, windows.getViews().size());
      AnchorResult result = locator.detect(frame);
      ShadowLooper.idleMainLooper();
      assertNotNull(result);
      assertTrue(locator.isDetected());
      assertEquals(0, windows.getViews().size());

      Region2 region = locator.scaleResult(new Region2(110, 56, 40, 20));
      assertEquals(200, region.getX());
      assertEquals(100, region.getY());
      assertEquals(80, region.getWidth());
      assertEquals(40, region.getHeight());
   }

   /**
    * The calibration screen asks for the capture consent; once it is accepted the capture starts
    * on it (its projection binder is the device part, here one that answers every call with
    * nothing) and the screen finishes.
    */
   @Test
   @Config(application = BaseApplication.class)
   public void acceptedConsentStartsTheCaptureAndTheScreenFinishes() {
      RequireCaptureActivity activity = Robolectric.setupActivity(RequireCaptureActivity.class);
      Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
      Binder projection = new Binder();
      projection.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), IMediaProjection.Stub.DESCRIPTOR);
      Bundle extras = new Bundle();
      extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projection);
      shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(extras));
      assertTrue(activity.isFinishing());
   }
}
