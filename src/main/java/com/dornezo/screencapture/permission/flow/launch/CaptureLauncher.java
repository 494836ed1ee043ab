/*
 * Flow action that opens PermissionFlowCaptureActivity. FlowLauncher.execute adds the item's name
 * to the intent and starts it from the application context.
 */
package com.dornezo.screencapture.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.activity.PermissionFlowCaptureActivity;

import material.com.base.app.BaseApplication;

public class CaptureLauncher extends FlowLauncher {

    public CaptureLauncher(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowCaptureActivity.createIntent(BaseApplication.getInstance());
    }
}
