package com.dornezo;

import static org.junit.Assert.assertEquals;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CrossProcessPreferencesTest {

   /**
    * The A/B config is written and read through the default file and its observer, registered by
    * key, hears the write (AbTestConfig).
    */
   @Test
   public void writeOfTheDefaultFileReachesTheKeyObserver() {
      final List<Uri> changes = new ArrayList<>();
      CrossProcessPreferences.registerObserver(new ContentObserver(new Handler(Looper.getMainLooper())) {
         @Override
         public void onChange(boolean selfChange, Uri uri) {
            changes.add(uri);
         }
      }, "key_abtest_config");

      CrossProcessPreferences.getInstance().putString2("key_abtest_config", "{\"tags\":[]}");
      ShadowLooper.idleMainLooper();

      assertEquals("{\"tags\":[]}", CrossProcessPreferences.getInstance().getString2("key_abtest_config", ""));
      assertEquals(1, changes.size());
      assertEquals("content://oz.bigfoot.app_preference/oz.bigfoot_preferences/key_abtest_config",
            changes.get(0).toString());
   }
}
