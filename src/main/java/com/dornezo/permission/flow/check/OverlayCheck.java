/*
 * Overlay flow step that passes whenever the permission check succeeds, and otherwise launches the
 * overlay activity through OverlayLaunch.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.OverlayLaunch;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

public class OverlayCheck extends FlowStep {
    public OverlayCheck(PermissionFlowItem item) {
        super(item);

        action = new OverlayLaunch(item);
    }

    @Override
    public boolean canSkip() {
        // Exhausted attempts are checked before the permission, so a spent step skips without
        // querying PermissionManager.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return PermissionManager.getInstance().checkPermission();
    }
}
