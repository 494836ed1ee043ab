/*
 * Supplies the overlay activity intent for OverlayCheck. The inherited execute adds the permission
 * name and starts the activity from the application.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.activity.PermissionFlowOverlayActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class OverlayLaunch extends LaunchStep {

    public OverlayLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionFlowOverlayActivity.createIntent(BaseApplication.getInstance());
    }

}
