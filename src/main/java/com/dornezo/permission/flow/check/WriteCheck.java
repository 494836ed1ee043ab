/*
 * Write flow step that passes once the application holds WRITE_EXTERNAL_STORAGE, and otherwise
 * launches the write-external activity through WriteExternalLaunch.
 */
package com.dornezo.permission.flow.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.WriteExternalLaunch;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteCheck extends FlowStep {
    public WriteCheck(PermissionFlowItem item) {
        super(item);

        action = new WriteExternalLaunch(item);
    }

    @Override
    public boolean canSkip() {
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        // Compares against PERMISSION_GRANTED, so a denied or never-requested permission fails the
        // check and the step stays runnable until its attempts run out.
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
