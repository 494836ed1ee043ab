/*
 * Flow step for storage write access. It passes when the app holds WRITE_EXTERNAL_STORAGE, and its
 * action opens PermissionFlowWriteExternalActivity through WriteExternalLauncher.
 */
package com.dornezo.screencapture.permission.flow.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.flow.launch.WriteExternalLauncher;

import material.com.base.app.BaseApplication;

public class WriteExternalChecker extends FlowStep {

    public WriteExternalChecker(PermissionFlowItem item) {
        super(item);

        action = new WriteExternalLauncher(item);
    }

    @Override
    public boolean canSkip() {
        // The step is skipped when the item id is zero or negative, or when write access is
        // already granted.
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        // Checked against the application context, so no activity is needed for the test.
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
