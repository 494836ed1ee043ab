/*
 * Flow step for screen-capture consent. It passes once PermissionManager holds the consent data
 * saved by PermissionFlowCaptureActivity, and its action launches that activity through
 * CaptureLauncher.
 */
package com.dornezo.screencapture.permission.flow.check;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.screencapture.permission.flow.launch.CaptureLauncher;

public class CaptureChecker extends FlowStep {

    public CaptureChecker(PermissionFlowItem item) {
        super(item);

        action = new CaptureLauncher(item);
    }

    @Override
    public boolean canSkip() {
        // The step is skipped when the item id is zero or negative, or when consent is already
        // held.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return PermissionManager.getInstance().pendingIntent != null;
    }
}
