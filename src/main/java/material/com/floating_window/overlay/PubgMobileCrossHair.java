/*
 * Positions and sizes the base controller's marker panel for the game package returned by
 * getTargetPackage. showMarkerMap anchors the panel to the left of the detected region and saves
 * that region. Later, setSupplyGroups resizes the panel for the group count and uses the saved
 * region to keep the panel's y tied to the region's bottom edge. The base class then handles the
 * groups.
 */
package material.com.floating_window.overlay;

import android.content.Context;

import com.garsario.data.entity.SupplyGroupEntity;
import com.dornezo.libscreenlocation.model.Region2;

import java.util.List;
import java.util.Map;

import material.com.base.util.DensityUtil;

public class PubgMobileCrossHair extends FloatingWindowController {
    /**
     * Null until showMarkerMap runs; until then setSupplyGroups resizes without moving the panel
     * vertically.
     */
    private Region2 region;

    public PubgMobileCrossHair(Context context, String key) {
        super(context, key);
    }

    @Override
    public void showMarkerMap(Region2 region2, float originalSize, float ratio, Map<String, String> param, boolean showHangUp, int shownumber) {
        this.region = region2;
        super.showMarkerMap(region2, originalSize, ratio, param, showHangUp, shownumber);
        // The panel's right edge sits 2dp left of the region; without hang-up it shifts
        // originalSize × 40 pixels further left.
        makerSettingView.getLayoutParams().x = region2.getX() - makerSettingView.getLayoutParams().width - DensityUtil.dpToPx(context, 2);
        if (!showHangUp) {
            makerSettingView.getLayoutParams().x -= originalSize * 40;
        }
        // y is the region's bottom edge minus the panel's maker height, converted from dp to
        // pixels.
        makerSettingView.getLayoutParams().y = region2.getY() +
                region2.getHeight() - DensityUtil.dpToPx(context, makerSettingView.getMakerHeight());
    }

    // Resizes the panel to fit the number of supply groups and re-anchors it to the region
    @Override
    public void setSupplyGroups(List<SupplyGroupEntity> supplyGroups) {
        // Heights follow 58dp plus 20dp per group: 2 gives 98, 3 gives 118, 5 gives 158, 6 gives
        // 178; null, empty or any other count keeps the current height.
        if (supplyGroups != null && supplyGroups.size() > 0) {
            if (supplyGroups.size() == 5) {
                // The layout is touched only when the height changes, so repeated calls with the
                // same count skip updateViewLayout.
                if (makerSettingView.getLayoutParams().height != DensityUtil.dpToPx(context,
                        158)) {
                    makerSettingView.getLayoutParams().height = DensityUtil.dpToPx(context,
                            158);
                    // y is recomputed after the height change so the panel stays aligned to the
                    // saved region's bottom.
                    if (region != null) {
                        makerSettingView.getLayoutParams().y = region.getY() + region.getHeight()
                                - DensityUtil.dpToPx(context, makerSettingView.getMakerHeight());
                    }
                    // updateViewLayout throws when the panel is not attached to the window
                    // manager; the exception is only printed and the new params remain set.
                    try {
                        windowManager.updateViewLayout(makerSettingView, makerSettingView.getLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (supplyGroups.size() == 6) {
                if (makerSettingView.getLayoutParams().height != DensityUtil.dpToPx(context,
                        178)) {
                    makerSettingView.getLayoutParams().height = DensityUtil.dpToPx(context,
                            178);
                    if (region != null) {
                        makerSettingView.getLayoutParams().y = region.getY() + region.getHeight()
                                - DensityUtil.dpToPx(context, makerSettingView.getMakerHeight());
                    }
                    try {
                        windowManager.updateViewLayout(makerSettingView, makerSettingView.getLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (supplyGroups.size() == 2) {
                if (makerSettingView.getLayoutParams().height != DensityUtil.dpToPx(context,
                        98)) {
                    makerSettingView.getLayoutParams().height = DensityUtil.dpToPx(context,
                            98);
                    if (region != null) {
                        makerSettingView.getLayoutParams().y = region.getY() + region.getHeight()
                                - DensityUtil.dpToPx(context, makerSettingView.getMakerHeight());
                    }
                    try {
                        windowManager.updateViewLayout(makerSettingView, makerSettingView.getLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (supplyGroups.size() == 3) {
                if (makerSettingView.getLayoutParams().height != DensityUtil.dpToPx(context,
                        118)) {
                    makerSettingView.getLayoutParams().height = DensityUtil.dpToPx(context,
                            118);
                    if (region != null) {
                        makerSettingView.getLayoutParams().y = region.getY() + region.getHeight()
                                - DensityUtil.dpToPx(context, makerSettingView.getMakerHeight());
                    }
                    try {
                        windowManager.updateViewLayout(makerSettingView, makerSettingView.getLayoutParams());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The base class receives the groups in every case, after any resize.
        super.setSupplyGroups(supplyGroups);
    }

    @Override
    public String getTargetPackage() {
        return "com.tencent.ig";
    }

}
