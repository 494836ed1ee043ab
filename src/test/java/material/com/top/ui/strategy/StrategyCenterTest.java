package material.com.top.ui.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.util.DataBaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import material.com.base.app.BaseApplication;
import material.com.top.R;
import material.com.top.ui.strategy.activity.StrategyCenterActivity;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StrategyCenterTest {
   private static final String PUBG = "com.tencent.ig";

   /** The config server's strategies, and a locked one opened by a share. */
   @Test
   public void listsServerStrategiesAndUnlocksByShare() throws Exception {
      AppDatabase.init();
      StubServers.start();
      // The game's supply groups from the config server; its vehicle groups are locked.
      DataBaseUtils.syncMapData(DataBaseUtils.fetchJson("https://cfg.example/json?pid=YOUR_PID&filename=supply_pubg"));
      PackageInfo twitter = new PackageInfo();
      twitter.packageName = "com.twitter.android";
      shadowOf(BaseApplication.getInstance().getPackageManager()).installPackage(twitter);
      shadowOf(BaseApplication.getInstance().getPackageManager())
            .addActivityIfNotPresent(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"));

      StrategyCenterActivity activity = Robolectric.buildActivity(StrategyCenterActivity.class,
            new Intent().putExtra("position", 1)).setup().get();
      RecyclerView list = activity.findViewById(R.id.strategy_center_list);
      long end = System.currentTimeMillis() + 30000;
      while (list.getAdapter() == null) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      // Scrolled to the second game of stubs/server/data/config/bigfoot_strategy.json.
      List<String> texts = texts(list.getChildAt(0), new ArrayList<String>());
      assertTrue(texts.toString(), texts.contains("PUBG MOBILE"));
      assertTrue(texts.contains("Find a ride"));
      TextView button = list.getChildAt(0).findViewById(R.id.btn_grade);
      assertEquals(activity.getString(R.string.str_share_title), button.getText().toString());

      button.performClick();
      ShadowDialog.getLatestDialog().findViewById(R.id.rl_twitter).performClick();
      Intent share = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
      assertEquals("com.twitter.android", share.getComponent().getPackageName());
      shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
      for (SupplyGroupEntity group : DataManager.getInstance().getSupplyGroups(PUBG)) {
         assertEquals(0, group.locked);
      }
      shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
      button = list.getChildAt(0).findViewById(R.id.btn_grade);
      assertEquals(activity.getString(R.string.startgame), button.getText().toString());
   }

   private static List<String> texts(View view, List<String> texts) {
      if (view instanceof TextView) {
         texts.add(((TextView) view).getText().toString());
      } else if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
         }
      }
      return texts;
   }
}
