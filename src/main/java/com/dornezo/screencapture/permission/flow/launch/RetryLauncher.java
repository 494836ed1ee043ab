/*
 * Flow action that opens RetryPermissionDialogActivity with a button label and a message chosen
 * from what PermissionManager still lacks. It replaces FlowLauncher.execute rather than overriding
 * createIntent, so the message and button extras can be added before the start.
 */
package com.dornezo.screencapture.permission.flow.launch;

import android.content.Intent;
import android.content.res.Resources;

import com.dornezo.permission.R;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.screencapture.permission.activity.RetryPermissionDialogActivity;

import material.com.base.app.BaseApplication;

public class RetryLauncher extends FlowLauncher {

    public RetryLauncher(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void execute() {
        Intent intent = RetryPermissionDialogActivity.createIntent(BaseApplication.getInstance());
        putPermissionName(intent);
        Resources res = BaseApplication.getInstance().getResources();
        final String againMessage = res.getString(R.string.home_permission_flow_dialog_agin_msg);
        // The cases run in order. With no consent data and checkPermission false, the
        // no-permission message is added. With only consent missing, or only checkPermission
        // false, the retry message is added. With both present, no "msg" extra is added.
        if (!PermissionManager.getInstance().hasPendingIntent()
                && !PermissionManager.getInstance().checkPermission()) {
            String all = res.getString(R.string.home_permission_all);
            intent.putExtra("msg",
                    res.getString(R.string.home_no_permission_flow_dialog_agin_msg));
        } else if (!PermissionManager.getInstance().hasPendingIntent()) {
            String capture = res.getString(R.string.home_permission_capture);
            intent.putExtra("msg",
                    res.getString(R.string.home_permission_flow_dialog_agin_msg));
        } else if (!PermissionManager.getInstance().checkPermission()) {
            String overlayPermission = res.getString(R.string.home_permission_overlay);
            intent.putExtra("msg",
                    res.getString(R.string.home_permission_flow_dialog_agin_msg));
        }
        // The button label is added in every case.
        intent.putExtra("bt", res.getString(R.string.home_permission_dialog_agin_btn));
        BaseApplication.getInstance().startActivity(intent);

    }
}
