/*
 * Picks which guide screen to start from two PermissionManager states, the pending intent and the
 * permission check, then starts that screen tagged with the permission name.
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;

import com.dornezo.permission.animation.MainPermissionGuideSecondActivity;
import com.dornezo.permission.animation.MainPermissionGuideThreeActivity;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

import material.com.base.app.BaseApplication;

public class GuideRouteLaunch extends LaunchStep {

    public GuideRouteLaunch(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void execute() {
        Intent intent = null;
        // If both are missing, the third guide opens. If only the pending intent is missing, or
        // only the permission is missing, the second guide opens.
        if (!PermissionManager.getInstance().hasPendingIntent()
                && !PermissionManager.getInstance().checkPermission()) {
            intent = MainPermissionGuideThreeActivity.createIntent(BaseApplication.getInstance());
            putPermissionName(intent);
        } else if (!PermissionManager.getInstance().hasPendingIntent()) {
            intent = MainPermissionGuideSecondActivity.createIntent(BaseApplication.getInstance());
            putPermissionName(intent);

        } else if (!PermissionManager.getInstance().checkPermission()) {
            intent = MainPermissionGuideSecondActivity.createIntent(BaseApplication.getInstance());
            putPermissionName(intent);

        }

        // When both are present, no branch matches, the intent stays null and nothing is launched.
        if (intent == null) {
            return;
        }

        BaseApplication.getInstance().startActivity(intent);
    }
}
