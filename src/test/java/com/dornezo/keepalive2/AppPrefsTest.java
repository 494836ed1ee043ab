package com.dornezo.keepalive2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppPrefsTest {

   /**
    * The rating card writes rating_app through AppPrefs and RatingCardHandler reads it there:
    * once rated, the card stays hidden.
    */
   @Test
   public void ratingFlagIsReadBackFromTheKeepAliveFile() {
      assertFalse(AppPrefs.getFlag("rating_app", false));
      AppPrefs.putFlag("rating_app", true);
      assertTrue(AppPrefs.getFlag("rating_app", false));
      assertTrue(BaseApplication.getInstance().getSharedPreferences("APP_KEEP_ALIVE", 0).getBoolean("rating_app", false));
   }
}
