package com.dornezo.report.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserIdProviderTest {

   @Test
   public void userIdIsAnMd5KeptInThePrefStatFile() throws Exception {
      // The id is cached in a static field, which outlives an earlier test's application.
      java.lang.reflect.Field cached = UserIdProvider.class.getDeclaredField("cachedUserId");
      cached.setAccessible(true);
      cached.set(null, null);
      BaseApplication app = BaseApplication.getInstance();
      String id = UserIdProvider.getUserId(app);
      assertTrue(id, id.matches("[0-9a-f]{32}"));
      assertEquals(id, app.getSharedPreferences("pref_stat", 0).getString("pref_stat_user_id", null));
   }
}
