/*
 * Places the base controller's marker panel to the left of the detected region, for the game
 * package returned by getTargetPackage.
 */
package material.com.floating_window.overlay;

import android.content.Context;

import com.dornezo.libscreenlocation.model.Region2;

import java.util.Map;

import material.com.base.util.DensityUtil;

public class FortniteCrossHair extends FloatingWindowController {


    public FortniteCrossHair(Context context, String key) {
        super(context, key);
    }

    @Override
    public String getTargetPackage() {
        return "com.epicgames.fortnite";
    }

    @Override
    public void showMarkerMap(Region2 region2, float originalSize, float ratio, Map<String, String> param, boolean showHangUp, int shownumber) {
        super.showMarkerMap(region2, originalSize, ratio, param, showHangUp, shownumber);
        // The panel's right edge sits 4dp left of the region's left edge.
        makerSettingView.getLayoutParams().x = region2.getX() - makerSettingView.getLayoutParams().width - DensityUtil.dpToPx(context, 4);
        if (!showHangUp) {
            // Without hang-up the panel moves a further originalSize × 40 pixels left, truncated
            // to int by the compound assignment.
            makerSettingView.getLayoutParams().x -= originalSize * 40;
        }
        makerSettingView.getLayoutParams().y = region2.getY() + region2.getHeight() -
                DensityUtil.dpToPx(context, 158);
        // Shrink the panel when it would run past the left edge
        if(makerSettingView.getLayoutParams().x< 0){
            // For example, a region x of 300 with 8dp at 16 pixels gives a width of 284.
            makerSettingView.getLayoutParams().width = region2.getX() - DensityUtil.dpToPx(context, 8);
        }
    }


}
