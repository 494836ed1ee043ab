/*
 * Supplies the record activity intent for RecordCheck. The inherited execute adds the permission
 * name and starts the activity from the application.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.activity.PermissionRecordActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class RecordLaunch extends LaunchStep {

    public RecordLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionRecordActivity.createIntent(BaseApplication.getInstance());
    }

}
