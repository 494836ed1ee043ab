/*
 * Supplies the permission guide activity intent for the help-overlay step. LaunchStep.execute then
 * adds the permission name and starts it.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.garsario.animation.activity.PermissionGuideActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class GuideLaunch extends LaunchStep {

    public GuideLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionGuideActivity.createIntent(BaseApplication.getInstance());
    }

}
