package material.com.top.ui.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.AppGuardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import material.com.base.app.BaseApplication;
import material.com.top.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DebugActivityTest {

   /** The switches write the flags the capture service reads at a game start; kill ends it. */
   @Test
   public void switchesReachTheCaptureServiceAndKillEndsIt() {
      AppGuardService.debugInfoEnabled = false;
      AppGuardService.debugImageEnabled = false;
      DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
      ((SwitchCompat) activity.findViewById(R.id.swt_capture_info)).setChecked(true);
      ((SwitchCompat) activity.findViewById(R.id.swt_capture_image)).setChecked(true);

      AppPrefs.putGameValue("topApp", "com.example.game");
      Robolectric.buildService(AppGuardService.class).create().withIntent(new Intent("start_game")).startCommand(0, 1);
      assertTrue(AppGuardService.debugInfoEnabled);
      assertTrue(AppGuardService.debugImageEnabled);

      // The game start has started the auto-recorder too.
      shadowOf(BaseApplication.getInstance()).clearStartedServices();
      activity.findViewById(R.id.bt_process_kill_capture).performClick();
      Intent kill = shadowOf(BaseApplication.getInstance()).getNextStartedService();
      assertEquals(AppGuardService.class.getName(), kill.getComponent().getClassName());
      assertEquals("suicide", kill.getAction());
   }
}
