package com.dornezo.reporter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.dornezo.reporter.config.ReporterConfig;
import com.dornezo.reporter.database.base.AppDatabase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReporterTest {

   private static int rows(Application app) {
      Cursor cursor = AppDatabase.getInstance(app).reporterDao().queryAll();
      int count = cursor.getCount();
      cursor.close();
      return count;
   }

   /** Waits for the resend thread that Reporter.init starts. */
   private static void joinResend() throws InterruptedException {
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
         if (thread.getName().equals("postLastEventList")) {
            thread.join();
         }
      }
   }

   /** The bodies the collector received for one event. */
   private static List<JSONObject> collected(String event) throws Exception {
      List<JSONObject> bodies = new ArrayList<>();
      for (String body : StubServers.received("collector.example/v1")) {
         JSONObject json = new JSONObject(body);
         if (json.getString("event_name").equals(event)) {
            bodies.add(json);
         }
      }
      return bodies;
   }

   private static void awaitGone(Application app) throws InterruptedException {
      for (int i = 0; i < 200 && rows(app) > 0; i++) {
         Thread.sleep(50);
      }
   }

   @Test
   public void refusedEventIsKeptAndSentAtTheNextInitThenEventsGoStraightThrough() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      StubServers.start();
      final AtomicInteger refused = new AtomicInteger();
      HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      refusing.createContext("/", exchange -> {
         refused.incrementAndGet();
         exchange.sendResponseHeaders(500, -1);
         exchange.close();
      });
      refusing.start();
      try {
         Reporter.init(app, "bigfoot");
         joinResend();
         awaitGone(app);
         ReporterConfig.getInstance().serverUrl = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/v1";
         HashMap<String, String> params = new HashMap<>();
         params.put("title", "say \"hi\"");
         Reporter.reportEvent("main_main_page_card_click", params);
         for (int i = 0; i < 200 && refused.get() == 0; i++) {
            Thread.sleep(50);
         }
         Thread.sleep(200);
         assertEquals(1, refused.get());
         assertEquals(1, rows(app));
      } finally {
         refusing.stop(0);
      }

      // The next start sends the kept row to the collector, which deletes it on its 2xx
      Reporter.init(app, "bigfoot");
      joinResend();
      awaitGone(app);
      assertEquals(0, rows(app));
      List<JSONObject> resent = collected("main_main_page_card_click");
      assertEquals(1, resent.size());
      JSONObject param = resent.get(0).getJSONArray("event_param").getJSONObject(0);
      assertEquals("say \"hi\"", param.getString("value"));
      assertEquals("bigfoot", resent.get(0).getString("project"));

      Reporter.reportEvent("main_splash", null);
      awaitGone(app);
      assertEquals(0, rows(app));
      assertEquals(1, collected("main_splash").size());
   }
}
