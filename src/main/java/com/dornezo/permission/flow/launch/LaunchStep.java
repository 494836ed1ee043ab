/*
 * Base launch action for flow steps. Subclasses supply an intent through buildIntent or override
 * execute, and the item supplies the name sent along as "permission_name".
 */
package com.dornezo.permission.flow.launch;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.dornezo.permission.flow.StepAction;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public abstract class LaunchStep implements StepAction {

    PermissionFlowItem item;

    public LaunchStep(PermissionFlowItem item) {
        this.item = item;
    }

    void putPermissionName(@NonNull Intent intent) {
        intent.putExtra("permission_name", item.name);
    }

    @Override
    public void execute() {
        Intent intent = buildIntent();
        // A null intent, which is what buildIntent returns by default, means there is nothing to
        // start.
        if (intent == null) {
            return;
        }

        putPermissionName(intent);
        BaseApplication.getInstance().startActivity(intent);
    }

    protected Intent buildIntent() {
        return null;
    }

}
