/*
 * Flow action that opens PermissionRecordActivity. FlowLauncher.execute adds the item's name and
 * starts it from the application context.
 */
package com.dornezo.screencapture.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.activity.PermissionRecordActivity;

import material.com.base.app.BaseApplication;

public class RecordLauncher extends FlowLauncher {

    public RecordLauncher(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionRecordActivity.createIntent(BaseApplication.getInstance());
    }
}
