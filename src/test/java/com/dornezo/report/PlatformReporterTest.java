package com.dornezo.report;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.app.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlatformReporterTest {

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

   @Test
   public void emptyNamesAreDroppedAndGameEventsReachTheCollectorUnderTheGameName() throws Exception {
      StubServers.start();
      FirstStartStats.initReporter(BaseApplication.getInstance(), "bigfoot");
      final List<Map<String, String>> seen = new ArrayList<>();
      ReportEvents.setListener(seen::add);
      try {
         FirstStartStats.logEvent("");
         FirstStartStats.logEventMap("", new HashMap<String, String>());
         HashMap<String, String> params = new HashMap<>();
         params.put("pkg", "com.epicgames.fortnite");
         PlatformReporter.reportGameEvent("com.epicgames.fortnite", "main_%s_launched", params);
         assertEquals(1, seen.size());
         for (int i = 0; i < 200 && collected("main_fortnite_launched").isEmpty(); i++) {
            Thread.sleep(50);
         }
         JSONObject param = collected("main_fortnite_launched").get(0).getJSONArray("event_param").getJSONObject(0);
         assertEquals("com.epicgames.fortnite", param.getString("value"));
         assertEquals(0, collected("").size());
      } finally {
         ReportEvents.setListener(null);
      }
   }
}
