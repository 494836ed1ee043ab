package com.dornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationProviderTest {

   private Bundle extras(String key) {
      Bundle extras = new Bundle();
      extras.putString("EXTRA_FILE_NAME", "APP_GAME");
      extras.putString("EXTRA_KEY", key);
      return extras;
   }

   @Test
   public void putThroughTheResolverIsReadBackAndNotified() {
      Application app = RuntimeEnvironment.getApplication();
      ContentResolver resolver = app.getContentResolver();
      Uri uri = ApplicationProvider.getProviderUri(app);
      final List<Uri> changes = new ArrayList<>();
      resolver.registerContentObserver(Uri.parse(uri + "/APP_GAME/topApp"), false,
            new ContentObserver(new Handler(Looper.getMainLooper())) {
               @Override
               public void onChange(boolean selfChange, Uri changed) {
                  changes.add(changed);
               }
            });

      Bundle put = extras("topApp");
      put.putString("EXTRA_VALUE1", "com.tencent.ig");
      resolver.call(uri, "METHOD_PUT_STRING", null, put);
      ShadowLooper.idleMainLooper();

      Bundle get = resolver.call(uri, "METHOD_GET_STRING1", null, extras("topApp"));
      assertEquals("com.tencent.ig", get.getString("EXTRA_VALUE1"));
      assertEquals("com.tencent.ig", app.getSharedPreferences("APP_GAME", 0).getString("topApp", null));
      assertEquals(1, changes.size());

      Bundle contains = resolver.call(uri, "METHOD_CONTAINS1", null, extras("topApp"));
      assertTrue(contains.getBoolean("topApp"));
      resolver.call(uri, "METHOD_REMOVE1", null, extras("topApp"));
      assertFalse(resolver.call(uri, "METHOD_CONTAINS1", null, extras("topApp")).getBoolean("topApp"));
   }
}
