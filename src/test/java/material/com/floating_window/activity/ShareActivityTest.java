package material.com.floating_window.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.DataManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.app.BaseApplication;
import material.com.base.util.SharedPrefs;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.overlay.FloatingWindowController;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShareActivityTest {
   private static final String PUBG = "com.tencent.ig";

   /**
    * Sharing to Twitter from the share screen unlocks the game's supply groups and tells the
    * overlay controller.
    */
   @Test
   public void aShareUnlocksTheSupplyGroups() {
      BaseApplication app = BaseApplication.getInstance();
      AppDatabase.init();
      for (String id : new String[] {"g1", "g2"}) {
         SupplyGroupEntity group = new SupplyGroupEntity();
         group.id = id;
         group.pkg = PUBG;
         group.locked = 1;
         DataManager.getInstance().saveSupplyGroup(group);
      }
      ReflectionHelpers.setStaticField(FloatWindowProvider.class, "currentController", null);
      FloatingWindowController controller = FloatWindowProvider.create(app, PUBG);
      controller.initWindowViews();
      controller.setSupplyGroups(DataManager.getInstance().getSupplyGroups(PUBG));
      PackageInfo twitter = new PackageInfo();
      twitter.packageName = "com.twitter.android";
      shadowOf(app.getPackageManager()).installPackage(twitter);

      ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
            new Intent("showShareView").putExtra("packageName", PUBG)).setup().get();
      activity.findViewById(R.id.view_twitter).performClick();

      assertTrue(activity.isFinishing());
      for (SupplyGroupEntity group : DataManager.getInstance().getSupplyGroups(PUBG)) {
         assertEquals(group.id, 0, group.locked);
      }
      assertTrue(controller.isSupplyLocked());
      assertEquals("com.twitter.android", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
   }

   /** Facebook gets the game's link from the share config. */
   @Test
   public void facebookSharesTheConfiguredLink() throws Exception {
      BaseApplication app = BaseApplication.getInstance();
      PackageInfo facebook = new PackageInfo();
      facebook.packageName = "com.facebook.katana";
      shadowOf(app.getPackageManager()).installPackage(facebook);
      shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
      SharedPrefs.putString(app, "appsp", "key_bigfoot_config",
            new String(Files.readAllBytes(Paths.get("stubs/server/data/config/bigfoot_config.json")), StandardCharsets.UTF_8));
      ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
            new Intent("showShareView").putExtra("packageName", PUBG)).setup().get();
      activity.findViewById(R.id.view_facebook).performClick();

      Bundle share = shadowOf(activity).getNextStartedActivity().getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
      assertEquals("https://play.google.com/store/apps/details?id=oz.bigfoot&cid=900005",
            share.getBundle("params").getString("href"));
   }
}
