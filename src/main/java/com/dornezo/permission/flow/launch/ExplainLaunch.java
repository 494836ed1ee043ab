/*
 * Starts the explanation activity from the application, tagged with this item's name under
 * "permission_name". It overrides execute rather than buildIntent, so it bypasses the base launch
 * path.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.activity.PermissionExplainActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class ExplainLaunch extends LaunchStep {
    public ExplainLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void execute() {
        Intent intent = PermissionExplainActivity.createIntent(BaseApplication.getInstance());
        putPermissionName(intent);
        if (intent == null) {
            return;
        }

        BaseApplication.getInstance().startActivity(intent);
    }

}
