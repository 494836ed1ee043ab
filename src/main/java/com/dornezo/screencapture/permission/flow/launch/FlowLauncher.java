/*
 * Base flow action that starts the activity for one permission item. It tags the intent with the
 * item's name so the activity can find its flow item.
 */
package com.dornezo.screencapture.permission.flow.launch;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.dornezo.permission.flow.StepAction;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public abstract class FlowLauncher implements StepAction {

    PermissionFlowItem item;

    public FlowLauncher(PermissionFlowItem item) {
        this.item = item;
    }

    void putPermissionName(@NonNull Intent intent) {
        intent.putExtra("permission_name", item.name);
    }

    @Override
    public void execute() {
        Intent intent = createIntent();
        // The default createIntent returns null, so a subclass that does not override it makes
        // execute do nothing.
        if (intent == null) {
            return;
        }
        putPermissionName(intent);
        // Because the start uses the application context, each subclass's createIntent sets
        // FLAG_ACTIVITY_NEW_TASK.
        BaseApplication.getInstance().startActivity(intent);
    }

    protected Intent createIntent() {
        return null;
    }
}
