/*
 * Capture flow step that passes once PermissionManager holds a pending intent, and otherwise
 * launches the capture activity through CaptureLaunch.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.CaptureLaunch;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

public class CaptureCheck extends FlowStep {
    public CaptureCheck(PermissionFlowItem item) {
        super(item);

        action = new CaptureLaunch(item);
    }

    @Override
    public boolean canSkip() {
        // Attempts are tested first, so an exhausted step skips without querying
        // PermissionManager.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return PermissionManager.getInstance().pendingIntent != null;
    }
}
