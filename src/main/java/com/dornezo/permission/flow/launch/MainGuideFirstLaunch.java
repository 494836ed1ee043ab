/*
 * Always starts the first main guide activity, tagged with the permission name. If starting it
 * throws, FlowStep.run catches the exception and GuideCheck's finisher does not run.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.animation.MainPermissionGuideFirstActivity;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class MainGuideFirstLaunch extends LaunchStep {

    public MainGuideFirstLaunch(PermissionFlowItem item) {
        super(item);
    }


    @Override
    public void execute() {
        Intent intent = MainPermissionGuideFirstActivity.createIntent(BaseApplication.getInstance());
        putPermissionName(intent);
        BaseApplication.getInstance().startActivity(intent);
    }
}
