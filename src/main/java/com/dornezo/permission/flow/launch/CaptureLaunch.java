/*
 * Launches the capture activity. It only supplies the intent, and LaunchStep.execute tags that
 * intent with the permission name and starts it from the application.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.activity.PermissionFlowCaptureActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class CaptureLaunch extends LaunchStep {

    public CaptureLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionFlowCaptureActivity.createIntent(BaseApplication.getInstance());
    }

}
