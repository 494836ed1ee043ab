/*
 * Supplies the usage activity intent for UsageCheck. The inherited execute adds the permission
 * name and starts the activity from the application.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.activity.PermissionFlowUsageActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class UsageLaunch extends LaunchStep {

    public UsageLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionFlowUsageActivity.createIntent(BaseApplication.getInstance());
    }
}
