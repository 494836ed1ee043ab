package material.com.top.app;

import static material.com.top.app.BigFootApplicationTest.collected;
import static material.com.top.app.BigFootApplicationTest.param;
import static material.com.top.app.BigFootApplicationTest.providers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import material.com.top.deeplink.DeepLinkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "material.com.top.app")
public class InstallAttributionTest {
   private static final String DEFERRED_LINK_QUERY = "graph.facebook.com/v5.0/YOUR_FACEBOOK_APP_ID/activities";

   /** Waits until the collector holds count events of this name, then a little longer for any more. */
   private static List<JSONObject> awaitCollected(String event, int count) throws Exception {
      for (int i = 0; i < 200 && collected(event).size() < count; i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(50);
      }
      Thread.sleep(1000);
      return collected(event);
   }

   @Test
   public void deferredAppLinkAndDeepLinkAreReportedOncePerInstall() throws Exception {
      StubServers.start();
      Application app = RuntimeEnvironment.getApplication();
      providers();
      // This host has no Google Play services, so Facebook's SDK gets no advertising id.
      shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
      int n03 = collected("N03").size();
      int n01 = collected("N01").size();
      int queries = StubServers.received(DEFERRED_LINK_QUERY).size();

      // The start asked for InitializeService; Android runs it at each start, here at two.
      Intent init = shadowOf(app).getNextStartedService();
      for (int start = 1; start <= 2; start++) {
         Robolectric.buildService(InitializeService.class, init).create().startCommand(0, 1);
         for (int i = 0; i < 200 && StubServers.received(DEFERRED_LINK_QUERY).size() < queries + start; i++) {
            Thread.sleep(50);
         }
         awaitCollected("N03", n03 + 1);
      }
      List<JSONObject> adv = collected("N03");
      assertEquals(n03 + 1, adv.size());
      assertEquals("900001", param(adv.get(n03), "cp_id"));
      assertEquals("facebook", param(adv.get(n03), "platform"));
      assertEquals("launch", param(adv.get(n03), "campaign"));

      // MainActivity hands each launch intent to DeepLinkHelper.
      Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("oz.bigfoot://open?cid=900002&platform=twitter"));
      DeepLinkHelper.handleDeepLink(launch);
      DeepLinkHelper.handleDeepLink(launch);
      List<JSONObject> first = awaitCollected("N01", n01 + 1);
      assertEquals(n01 + 1, first.size());
      assertEquals("900002", param(first.get(n01), "cp_id"));
      assertEquals("twitter", param(first.get(n01), "platform"));
      assertEquals("oz.bigfoot://open?cid=900002&platform=twitter", param(first.get(n01), "uri"));
   }
}
