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
      // Tests run before this one in the same sandbox may have left an id in the memory cache.
      java.lang.reflect.Field cache = UserIdProvider.class.getDeclaredField("cachedUserId");
      cache.setAccessible(true);
      cache.set(null, null);
      BaseApplication app = BaseApplication.getInstance();
      String id = UserIdProvider.getUserId(app);
      assertTrue(id, id.matches("[0-9a-f]{32}"));
      assertEquals(id, app.getSharedPreferences("pref_stat", 0).getString("pref_stat_user_id", null));
   }
}
