package com.qihoo360.mobilesafe.ui.common.ripplelayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRippleButtonTest {

   private static void touch(View view, int action) {
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, action, 40, 20, 0);
      view.dispatchTouchEvent(event);
      event.recycle();
   }

   @Test
   public void clickWaitsForTheRippleToFadeOut() {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      CommonRippleButton button = new CommonRippleButton(activity);
      final int[] clicks = {0};
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            clicks[0]++;
         }
      });
      activity.setContentView(button);
      ShadowLooper.idleMainLooper();

      touch(button, MotionEvent.ACTION_DOWN);
      touch(button, MotionEvent.ACTION_UP);
      ShadowLooper.idleMainLooper();
      assertEquals(0, clicks[0]);

      Canvas canvas = new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(),
            Bitmap.Config.ARGB_8888));
      for (int frame = 0; frame < 30 && clicks[0] == 0; frame++) {
         button.draw(canvas);
         ShadowLooper.idleMainLooper();
      }
      assertEquals(1, clicks[0]);
   }
}
