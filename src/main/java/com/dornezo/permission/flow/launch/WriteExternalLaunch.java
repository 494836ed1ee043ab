/*
 * Supplies the write-external activity intent for WriteCheck. The inherited execute adds the
 * permission name and starts the activity from the application context.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.activity.PermissionFlowWriteExternalActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteExternalLaunch extends LaunchStep {

    public WriteExternalLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionFlowWriteExternalActivity.createIntent(BaseApplication.getInstance());
    }
}
