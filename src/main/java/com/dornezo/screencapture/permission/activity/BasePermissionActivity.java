/*
 * Shared base for the permission-flow activities. Each is a fullscreen screen with no title bar.
 * When started with the "inflow" extra true, which is the default, it looks up the flow item named
 * by the "permission_name" extra. It then tracks that item's progress in its step field through
 * onCreate, onResume and onActivityResult, and reports the outcome once to the in-game flow
 * service. Subclasses ask for one permission, then call sendDone with a result type and call
 * finishOnce. Both methods are guarded by flags, so repeated calls from several callbacks have no
 * further effect.
 */
package com.dornezo.screencapture.permission.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dornezo.permission.activity.AbsPermissionActivity;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.PermissionFlow;

public abstract class BasePermissionActivity extends AbsPermissionActivity {

    @Override
    protected boolean finishOnce() {
        // A second call returns false without logging or finishing again. Subclasses can therefore
        // call this on several result paths, and only the first call finishes the activity.
        if (finished.get()) {
            return false;
        }
        PermissionFlow.getInstance().appendLog("finished-" + getClass().getSimpleName()
                + " :" + currentItem);
        finished.set(true);
        finish();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this runs right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With no "inflow" extra the activity counts as in-flow, and currentItem is always set
        // whenever inFlow is true. Outside the flow, currentItem is left as it was, and step
        // tracking and done reports are skipped.
        inFlow = getIntent().getBooleanExtra("inflow", true);
        if (inFlow) {
            String permissionName = getIntent().getStringExtra("permission_name");
            // A missing name is looked up and stored as an empty string. When the flow has no item
            // for the name, a fresh item is built, so later step updates and sendDone never read a
            // null item.
            currentItem = PermissionFlow.getInstance().items.get(permissionName == null ? "" : permissionName);
            if (currentItem != null) {
                currentItem.step = 0;
            } else {
                currentItem = new PermissionFlowItem(1, permissionName == null ? "" : permissionName);
                currentItem.step = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPermissionResume();
        if (inFlow) {
            // 1: resumed after start, -1: resumed without a fresh start
            if (currentItem.step == 0) {
                currentItem.step = 1;
            } else {
                currentItem.step = -1;
            }
        }
    }

    @Override
    protected void sendDone(int requestCode, int resultCode) {
        // Only the first call per activity instance does anything. The flag is set even when not
        // in flow, so nothing is reported on later calls either.
        if (doneSent.get()) {
            return;
        }
        doneSent.set(true);
        if (inFlow) {
            PermissionFlow.getInstance().appendLog("act-done-" + getClass().getSimpleName()
                    + " :" + currentItem);
            String pkg = getPackageName();
            ComponentName componentName = new ComponentName(pkg,
                    "com.dornezo.screencapture.permission.service.InGamePermissionFlowService");
            // The service receives action "permission_flow_done" with the request code as "code",
            // the result type as "type" and the item's name. The subclasses use type 1 for
            // granted, -2 for cancelled and -10 for denied, and the name lets the service match
            // the result to its flow item.
            Intent intent = new Intent("permission_flow_done");
            intent.putExtra("code", requestCode);
            intent.setComponent(componentName);

            intent.putExtra("type", resultCode);
            intent.putExtra("permission_name", currentItem.name);

            startService(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode);
        if (inFlow) {
            // 2: result after resume, -2: result without a prior resume
            if (currentItem.step == 1) {
                currentItem.step = 2;
            } else {
                currentItem.step = -2;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handed to onBackKey, which does nothing in this class. Back
        // therefore does not close the screen unless a subclass overrides onBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackKey() {

    }
}
