package material.com.floating_window.component.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.dornezo.libscreenlocation.model.Region2;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;

import java.util.Arrays;
import java.util.HashMap;

import material.com.base.app.BaseApplication;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.component.MakerSettingView;
import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.util.WindowManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MarkerFloatingViewTest {

   private static SupplyGroupEntity group(String id) {
      SupplyGroupEntity group = new SupplyGroupEntity();
      group.id = id;
      group.name = "group " + id;
      group.pkg = "com.example.maps";
      return group;
   }

   private static SupplyInfoEntity info(String groupId, int x, int y) {
      SupplyInfoEntity info = new SupplyInfoEntity();
      info.id = groupId + "-" + x;
      info.groupId = groupId;
      info.img = "crate";
      info.x = x;
      info.y = y;
      info.w = 10;
      info.h = 10;
      return info;
   }

   /**
    * The panel checks the stored ids as whole ids (13 does not check 1) and unchecking keeps the
    * others; the markers handed in are drawn scaled over the map.
    */
   @Test
   public void panelKeepsWholeIdsAndMarkersAreDrawn() {
      BaseApplication app = BaseApplication.getInstance();
      PrefsHelper.putString(app, "fw_check_id" + "com.example.maps", ",13");
      FloatingWindowController controller = FloatWindowProvider.create(app, "com.example.maps");
      controller.initWindowViews();
      controller.setSupplyGroups(Arrays.asList(group("1"), group("13")));
      controller.setSupplyInfos(Arrays.asList(info("13", 10, 20), info("13", 30, 5)));
      controller.showMarkerMap(new Region2(0, 0, 100, 100), 2f, 2f, new HashMap<String, String>(), false, 0);
      controller.showMakerViews();

      MarkerFloatingView markers = null;
      MakerSettingView panel = null;
      for (View view : ((ShadowWindowManagerImpl) shadowOf(WindowManagerHelper.getWindowManager(app))).getViews()) {
         if (view instanceof MarkerFloatingView) markers = (MarkerFloatingView) view;
         if (view instanceof MakerSettingView) panel = (MakerSettingView) view;
      }
      panel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
      panel.layout(0, 0, 400, 400);
      RecyclerView list = panel.findViewById(R.id.recyclerView);
      CheckBox first = list.getChildAt(0).findViewById(R.id.checkbox);
      CheckBox second = list.getChildAt(1).findViewById(R.id.checkbox);
      assertFalse(first.isChecked());
      assertTrue(second.isChecked());
      first.performClick();
      assertEquals(",13,1", PrefsHelper.getString(app, "fw_check_id" + "com.example.maps", null));
      first.performClick();
      assertEquals(",13", PrefsHelper.getString(app, "fw_check_id" + "com.example.maps", null));

      Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
      markers.renderer.draw(app, canvas);
      // Each marker is centred on its position scaled by 2, at 2 x its size.
      assertEquals("Bitmap (100 x 100)\n"
            + "Bitmap for resource:oz.bigfoot:mipmap/ic_launcher at (10,30) with height=20 and width=20\n"
            + "Bitmap for resource:oz.bigfoot:mipmap/ic_launcher at (50,0) with height=20 and width=20",
            shadowOf(canvas).getDescription());
   }
}
