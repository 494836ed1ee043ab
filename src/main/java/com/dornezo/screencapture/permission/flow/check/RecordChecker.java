/*
 * Flow step for audio recording. It passes when AccessUsageChecker reports the permission granted,
 * and its action opens PermissionRecordActivity through RecordLauncher.
 */
package com.dornezo.screencapture.permission.flow.check;

import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.flow.launch.RecordLauncher;

import material.com.base.app.BaseApplication;

public class RecordChecker extends FlowStep {

    public RecordChecker(PermissionFlowItem item) {
        super(item);

        action = new RecordLauncher(item);
    }

    @Override
    public boolean canSkip() {
        // The step is skipped when the item id is zero or negative, or when the permission is
        // already held.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return AccessUsageChecker.hasRecordAudioPermission(BaseApplication.getInstance());
    }
}
