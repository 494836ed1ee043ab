/*
 * Record flow step that passes once PermissionManager holds a pending intent, and otherwise
 * launches the record activity through RecordLaunch.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.RecordLaunch;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

public class RecordCheck extends FlowStep {
    public RecordCheck(PermissionFlowItem item) {
        super(item);

        action = new RecordLaunch(item);
    }

    @Override
    public boolean canSkip() {
        // When id is zero or below, the step skips without calling checkPassed.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return PermissionManager.getInstance().pendingIntent != null;
    }
}
