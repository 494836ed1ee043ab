package com.dornezo.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornezo.detection.RadarObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w640dp-h360dp-land-xxhdpi")
public class RadarManagerTest {

   private static ArrayList<RadarObject> targets(String name, int angle, float distance) {
      return new ArrayList<>(Arrays.asList(new RadarObject(name, angle, name, distance)));
   }

   /** Label text to its icon, found through the label's constraint to the icon's id. */
   private static Map<String, ImageView> labels(ViewGroup radar) {
      Map<String, ImageView> labels = new HashMap<>();
      for (int i = 0; i < radar.getChildCount(); i++) {
         View child = radar.getChildAt(i);
         if (child instanceof TextView) {
            ImageView icon = radar.findViewById(
                  ((ConstraintLayout.LayoutParams) child.getLayoutParams()).leftToRight);
            assertEquals(icon.getImageAlpha(), Color.alpha(((TextView) child).getCurrentTextColor()));
            labels.put(((TextView) child).getText().toString(), icon);
         }
      }
      return labels;
   }

   private static void assertPlaced(ImageView icon, int right, int top, int minAlpha, int maxAlpha) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
      assertEquals(right, params.rightMargin, 1);
      assertEquals(top, params.topMargin, 1);
      assertTrue(icon.getImageAlpha() + "", icon.getImageAlpha() >= minAlpha && icon.getImageAlpha() <= maxAlpha);
   }

   @Test
   public void targetsGetBearingLabelsAndVanishedGunsFadeOut() {
      Application app = RuntimeEnvironment.getApplication();
      WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
      shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);

      RadarManager radar = RadarManager.getInstance(app);
      ShadowWindowManagerImpl shadowWindowManager = Shadow.extract(windowManager);
      ViewGroup view = (ViewGroup) shadowWindowManager.getViews().get(0);
      // 1920 x 1080 px; ring 450 x 150 px centred 131 px right and 282 px below the screen centre
      radar.setImageRect(new Rect(0, 0, 1920, 1080));
      ArrayList<RadarObject> cars = targets("car", 10, 0.75f);
      ArrayList<RadarObject> foots = targets("foot", 90, 0.65f);
      ArrayList<RadarObject> mufflers = targets("muffler", 300, 0.85f);
      radar.updateTargets(0, cars, foots, targets("bullet", 180, 0.8f), mufflers);

      // Labels sit on the ring's ellipse at bearing = angle - heading + 90; the one in front is
      // dimmed further.
      Map<String, ImageView> labels = labels(view);
      assertEquals(4, labels.size());
      assertPlaced(labels.get("80°"), 1100, 718, 38, 76);
      assertPlaced(labels.get("0°"), 1286, 792, 101, 255);
      assertPlaced(labels.get("270°"), 1061, 867, 101, 255);
      assertPlaced(labels.get("150°"), 866, 754, 101, 255);
      // one big marker, for the car in front; the ring is the other unlabelled image
      int markers = 0;
      for (int i = 0; i < view.getChildCount(); i++) {
         View child = view.getChildAt(i);
         if (child instanceof ImageView && child.getLayoutParams().width == 150) {
            markers++;
            assertTrue(((ImageView) child).getImageAlpha() >= 152);
         }
      }
      assertEquals(1, markers);

      Bitmap gun = ((BitmapDrawable) labels.get("270°").getDrawable()).getBitmap();
      radar.updateTargets(0, cars, foots, new ArrayList<RadarObject>(), mufflers);
      labels = labels(view);
      assertEquals(4, labels.size());
      assertNotSame(gun, ((BitmapDrawable) labels.get("270°").getDrawable()).getBitmap());
      ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
      assertEquals(3, labels(view).size());
   }
}
