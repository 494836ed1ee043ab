/*
 * Retry flow step that passes when a checker says so or, with no checker, when the permission
 * check succeeds and a pending intent exists. Its action picks a guide screen according to which
 * of the two is missing.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.GuideRouteLaunch;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

public class RetryCheck extends FlowStep {
    public RetryCheck(PermissionFlowItem item) {
        super(item);

        action = new GuideRouteLaunch(item);
    }

    @Override
    public boolean checkPassed() {
        if (checker != null) {
            return checker.check(item);
        }

        return PermissionManager.getInstance().checkPermission()
                && PermissionManager.getInstance().pendingIntent != null;
    }


}
