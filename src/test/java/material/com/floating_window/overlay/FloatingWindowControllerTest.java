package material.com.floating_window.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import material.com.base.app.BaseApplication;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.component.SettingView;
import material.com.floating_window.component.TopSettingView;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.util.WindowManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FloatingWindowControllerTest {

   private static List<View> windowViews() {
      return new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(
            WindowManagerHelper.getWindowManager(BaseApplication.getInstance()))).getViews());
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
   }

   /**
    * The ball that initFloatingBall builds is shown; its click brings the top bar, whose buttons
    * reach the listener the inspector hands in.
    */
   @Test
   public void ballOpensTopBarWhoseButtonsReachTheListener() {
      final List<String> clicks = new ArrayList<>();
      FloatingWindowController controller = FloatWindowProvider.create(BaseApplication.getInstance(), "com.epicgames.fortnite");
      controller.initFloatingBall(new TopSettingView.TopSettingListener() {
         public void onFirstImageClick() { clicks.add("screenshot"); }
         public void onSecondImageClick() { clicks.add("record"); }
         public void onThirdImageClick() { clicks.add("settings"); }
         public void onForthImageClick() { clicks.add("exit"); }
         public void onTopLeftArrowClick() { clicks.add("left"); }
         public void onTopRightArrowClick() { clicks.add("right"); }
         public void onTopClick() { clicks.add("top"); }
      });
      controller.animateFloatingBall();
      assertTrue(windowViews().contains(controller.floatingView));

      controller.floatingView.findViewById(R.id.view_floating_ball).performClick();
      idle();
      assertTrue(windowViews().contains(controller.topSettingView));
      assertEquals(View.VISIBLE, controller.topSettingView.getVisibility());
      for (int id : new int[] {R.id.first_image_view, R.id.second_image_view, R.id.third_image_view, R.id.forth_image_view}) {
         controller.topSettingView.findViewById(id).performClick();
      }
      assertEquals("[screenshot, record, settings, exit]", clicks.toString());
   }

   /**
    * A toggle in the settings panel reaches the controller at once and is read back by the next
    * controller from the "floating" preferences.
    */
   @Test
   public void settingsToggleIsStoredAndReadBack() {
      // The application starts Firebase before any game is watched; the panel asks remote config.
      FirebaseApp.initializeApp(BaseApplication.getInstance());
      FloatingWindowController controller = FloatWindowProvider.create(BaseApplication.getInstance(), "com.tencent.ig");
      controller.showSettingView();
      SettingView settingView = controller.settingView;
      assertTrue(windowViews().contains(settingView));
      assertTrue(controller.isResourceShown());

      settingView.findViewById(R.id.resource_check_box).performClick();
      assertFalse(controller.isResourceShown());
      assertFalse(PrefsHelper.getBoolean(BaseApplication.getInstance(), "fw_show_resource", true));
      assertFalse(FloatWindowProvider.create(BaseApplication.getInstance(), "com.example.game").isResourceShown());
   }
}
