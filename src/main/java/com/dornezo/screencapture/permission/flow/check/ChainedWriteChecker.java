/*
 * Flow step for the "retry" name. Unless a custom checker is set, it passes only when both storage
 * write access and screen-capture consent are present. Its action shows the retry dialog through
 * RetryLauncher.
 */
package com.dornezo.screencapture.permission.flow.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.screencapture.permission.flow.launch.RetryLauncher;

import material.com.base.app.BaseApplication;

public class ChainedWriteChecker extends FlowStep {

    public ChainedWriteChecker(PermissionFlowItem item) {
        super(item);

        action = new RetryLauncher(item);
    }

    @Override
    public boolean checkPassed() {
        // A checker set on the step takes precedence over the built-in test.
        if (checker != null) {
            return checker.check(item);
        } else {
            // Both conditions must hold; for example, write access granted but no consent data
            // gives false.
            return hasWriteExternalPermission() && PermissionManager.getInstance().pendingIntent != null;
        }
    }

    public boolean hasWriteExternalPermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
