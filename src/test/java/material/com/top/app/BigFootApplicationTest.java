package material.com.top.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.startup.InitializationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornezo.keepalive2.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import material.com.base.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServers;

/** The start leaves singletons bound to its Application: a sandbox of its own keeps them from other tests. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "material.com.top.app")
public class BigFootApplicationTest {

   /** What Android does before the start: the startup provider initializes WorkManager. */
   static void providers() {
      Robolectric.setupContentProvider(InitializationProvider.class, "oz.bigfoot.androidx-startup");
   }

   /** Runs the main looper until the per-process part of the start (after the io thread) wrote a game value. */
   private static void awaitGameValue(String key) throws InterruptedException {
      for (int i = 0; i < 200 && AppPrefs.getGameValue(key).isEmpty(); i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(25);
      }
   }

   static List<JSONObject> collected(String event) throws Exception {
      List<JSONObject> bodies = new ArrayList<>();
      for (String body : StubServers.received("collector.example/v1")) {
         JSONObject json = new JSONObject(body);
         if (json.getString("event_name").equals(event)) {
            bodies.add(json);
         }
      }
      return bodies;
   }

   static String param(JSONObject body, String key) throws Exception {
      JSONArray params = body.getJSONArray("event_param");
      for (int i = 0; i < params.length(); i++) {
         if (params.getJSONObject(i).getString("key").equals(key)) {
            return params.getJSONObject(i).getString("value");
         }
      }
      return null;
   }

   @Test
   public void mainProcessStartWritesItsPrefsStartsItsServicesAndRoutes() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      providers();
      AppPrefs.putGameValue("key_core_alive", "Y");
      awaitGameValue("app_pkg");

      assertEquals("oz.bigfoot", AppPrefs.getGameValue("app_pkg"));
      assertEquals("material.com.top.ui.main.activity.MainActivity", AppPrefs.getGameValue("app_mainact"));
      assertEquals("", AppPrefs.getGameValue("key_state_core"));
      assertNotEquals("0", PrefsUtils.getString(app, "STARTTIME", "0"));
      assertEquals("material.com.top.app.init", shadowOf(app).getNextStartedService().getAction());
      Intent daemon = shadowOf(app).getNextStartedService();
      assertEquals("com.dornezo.keepalive.DaemonService", daemon.getComponent().getClassName());
      assertEquals("com.dornezo.keepalive.start_alive", daemon.getAction());

      // the feedback button's route in debug mode
      ARouter.getInstance().build("/bigfoot/debug").navigation(app);
      assertEquals("material.com.top.ui.main.activity.DebugActivity",
            shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      // the home banner's route to the strategy centre, at its second game
      ARouter.getInstance().build("/bigfoot/strategycenter/1").withInt("position", 1).navigation(app);
      Intent strategies = shadowOf(app).getNextStartedActivity();
      assertEquals("material.com.top.ui.strategy.activity.StrategyCenterActivity", strategies.getComponent().getClassName());
      assertEquals(1, strategies.getIntExtra("position", 0));
   }

   @Test
   public void workerProcessStoresItsPidAndReportsTheFailedKeepAlive() throws Exception {
      StubServers.start();
      providers();
      AppPrefs.putGameValue("key_core_alive", "Y");
      AppPrefs.putGameValue("key_capture_last_game", "com.tencent.ig");
      int before = collected("main_keep_alive_failed").size();

      // Android creates the Application anew in the ":worker" process
      ShadowApplication.setProcessName("oz.bigfoot:worker");
      BigFootApplication worker = new BigFootApplication();
      ReflectionHelpers.callInstanceMethod(Application.class, worker, "attach",
            ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
      worker.onCreate();
      awaitGameValue("process_capture_name");

      assertEquals("oz.bigfoot:worker", AppPrefs.getGameValue("process_capture_name"));
      assertEquals(Process.myPid(), AppPrefs.getGameLong("process_capture_id"));
      assertEquals("N", AppPrefs.getGameValue("key_state_core"));
      assertEquals("oz.bigfoot", AppPrefs.getGameValue("app_pkg"));
      for (int i = 0; i < 200 && collected("main_keep_alive_failed").size() == before; i++) {
         Thread.sleep(50);
      }
      JSONObject failed = collected("main_keep_alive_failed").get(before);
      assertEquals("bigfoot", failed.getString("project"));
      assertEquals("com.tencent.ig", param(failed, "pkg"));
   }
}
