/*
 * First-guide flow step whose pass state depends on the stored "permission_alert" flag, which
 * defaults to true. While the flag is set, the step passes only when the permission check succeeds
 * and a pending intent exists.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.MainGuideFirstLaunch;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

public class GuideCheck extends FlowStep {
    /**
     * Volatile, so the finisher's write is visible to other threads that call checkPassed.
     */
    private volatile boolean alertEnabled;

    public GuideCheck(PermissionFlowItem item) {
        super(item);

        alertEnabled = AppPrefs.getFlag("permission_alert", true);
        action = new MainGuideFirstLaunch(item);
        // Runs only after the guide launch returns without throwing. Clearing the flag makes this
        // step pass from then on and stores false for the next GuideCheck to read.
        setFinisher(new Finisher() {
            @Override
            public void finish() {
                alertEnabled = false;
                AppPrefs.putFlag("permission_alert", false);
            }
        });
    }

    @Override
    public boolean canSkip() {
        return checkPassed() || item.id <= 0;
    }

    @Override
    public boolean checkPassed() {
        if (checker != null) {
            return checker.check(item);
        }

        return !alertEnabled || (PermissionManager.getInstance().checkPermission()
                && PermissionManager.getInstance().pendingIntent != null);
    }

}
