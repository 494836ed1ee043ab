package material.com.floating_window.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.AppGuardService;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.ipc.CaptureScreenClient;

import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import material.com.base.app.BaseApplication;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.component.FloatingRecordView;
import material.com.floating_window.component.SettingView;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.util.WindowManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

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

   private static void openTopBarAndClick(FloatingWindowController controller, int button) {
      controller.floatingView.findViewById(R.id.view_floating_ball).performClick();
      idle();
      assertTrue(windowViews().contains(controller.topSettingView));
      assertEquals(View.VISIBLE, controller.topSettingView.getVisibility());
      controller.topSettingView.findViewById(button).performClick();
      idle();
   }

   /**
    * The game's inspector, made by AppGuardService's start_game, shows the ball; its click
    * brings the top bar, whose buttons reach the actions the inspector wires: the capture and the
    * recorder services are bound (their binder is the device part, absent here), the recording
    * ball, the settings panel and the exit alert appear.
    */
   @Test
   public void inspectorsBallOpensTopBarWhoseButtonsReachTheirActions() {
      BaseApplication app = BaseApplication.getInstance();
      CaptureFacade facade = CaptureFacade.getInstance();
      ReflectionHelpers.setStaticField(FloatWindowProvider.class, "currentController", null);
      ReflectionHelpers.setField(facade, "overlayController", null);
      facade.capture = new CaptureScreenClient();
      AppPrefs.putFlag("key_show_speed_result", false);
      // Storage granted and the capture consent held: the permission flow passes at once.
      facade.projectionIntent = new Intent();
      shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      int blocks = 500 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
      ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
      FirebaseApp.initializeApp(app);

      AppPrefs.putGameValue("topApp", "com.epicgames.fortnite");
      Robolectric.buildService(AppGuardService.class).create().withIntent(new Intent("start_game")).startCommand(0, 1);
      idle();
      FloatingWindowController controller = FloatWindowProvider.getCurrent();
      assertTrue(windowViews().contains(controller.floatingView));

      openTopBarAndClick(controller, R.id.first_image_view);
      assertTrue(facade.capture.connected);

      openTopBarAndClick(controller, R.id.second_image_view);
      assertTrue(facade.getOverlayController().connected);
      assertTrue(windowViews().stream().anyMatch(view -> view instanceof FloatingRecordView && view.getVisibility() == View.VISIBLE));
      // The shared recorder keeps the inspector's observer until a stop; later tests record with it.
      facade.audioRecorder.deleteObserver(ReflectionHelpers.getField(facade.monitor, "recorderObserver"));

      openTopBarAndClick(controller, R.id.third_image_view);
      assertTrue(windowViews().contains(controller.settingView));
      controller.hideSettingView();

      openTopBarAndClick(controller, R.id.forth_image_view);
      assertTrue(windowViews().contains(controller.exitAlertView));
      assertEquals(View.VISIBLE, controller.exitAlertView.getVisibility());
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
