/*
 * Usage-access flow step that passes once AccessUsageChecker reports usage access for the
 * application context, and otherwise launches the usage activity through UsageLaunch.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.UsageLaunch;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class UsageCheck extends FlowStep {
    public UsageCheck(PermissionFlowItem item) {
        super(item);

        action = new UsageLaunch(item);
    }

    @Override
    public boolean canSkip() {
        // Exhausted attempts short-circuit the check before the usage-access query runs.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return AccessUsageChecker.hasUsageAccess(BaseApplication.getInstance());
    }
}
