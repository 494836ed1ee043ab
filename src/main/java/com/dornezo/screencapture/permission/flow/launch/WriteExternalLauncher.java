/*
 * Flow action that opens PermissionFlowWriteExternalActivity. FlowLauncher.execute adds the item's
 * name and starts it from the application context, which is why the intent carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.dornezo.screencapture.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.activity.PermissionFlowWriteExternalActivity;

import material.com.base.app.BaseApplication;

public class WriteExternalLauncher extends FlowLauncher {

    public WriteExternalLauncher(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowWriteExternalActivity.createIntent(BaseApplication.getInstance());
    }
}
