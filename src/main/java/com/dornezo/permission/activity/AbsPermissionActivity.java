package com.dornezo.permission.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.dornezo.permission.PermissionFlow;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.service.PermissionFlowService;

import java.util.concurrent.atomic.AtomicBoolean;

import material.com.base.BaseActivity;

public abstract class AbsPermissionActivity extends BaseActivity {
    protected static final String TAG = AbsPermissionActivity.class.getSimpleName();
    protected boolean inFlow;
    protected PermissionFlowItem currentItem;
    protected AtomicBoolean finished = new AtomicBoolean(false);
    protected AtomicBoolean doneSent = new AtomicBoolean(false);

    /**
     * Returns true only on the first call. Callers use this to report analytics once, even when
     * several dismiss paths fire.
     */
    protected boolean finishOnce() {
        if (finished.get()) {
            return false;
        }
        PermissionFlow.getInstance().appendLog("finished-" + getClass().getSimpleName() + " :" + currentItem);
        finished.set(true);
        finish();
        // Called after finish() so the exit plays with no animation.
        overridePendingTransition(0, 0);
        return true;
    }

    protected void onPermissionResume() {
        // do nothing
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "inflow" extra counts as in-flow, so intents from createIntent() (which set no
        // extras) run the step tracking below.
        inFlow = getIntent().getBooleanExtra("inflow", true);
        if (inFlow) {
            String permissionName = getIntent().getStringExtra("permission_name");
            // A missing name is looked up as "", so the map is never queried with null.
            currentItem = PermissionFlow.getInstance().items.get(permissionName != null ? permissionName : "");
            if (currentItem != null) {
                // Step starts at 0 on every create. onResume and onActivityResult then advance it.
                currentItem.step = 0;
            } else {
                // No registered item for this name; track it with a fresh one.
                currentItem = new PermissionFlowItem(1, permissionName != null ? permissionName : "");
                currentItem.step = 0;
            }
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPermissionResume();
        if (inFlow) {
            // Only the first resume after create moves 0 to 1. Any later resume sets -1.
            if (currentItem.step == 0) {
                currentItem.step = 1;
            } else {
                currentItem.step = -1;
            }
        }
    }

    /**
     * One-shot: later calls are ignored, so the first outcome reported wins. Outside the flow it
     * only sets the flag.
     */
    protected void sendDone(int code, int result) {
        if (doneSent.get()) {
            return;
        }
        doneSent.set(true);
        if (inFlow) {
            PermissionFlow.getInstance().appendLog("act-done-" + getClass().getSimpleName() + " :" + currentItem);
            Intent intent = new Intent("permission_flow_done");
            intent.putExtra("code", code);
            intent.setClass(this, PermissionFlowService.class);
            intent.putExtra("type", result);
            intent.putExtra("permission_name", currentItem.name);
            // Delivers the outcome and the item name to PermissionFlowService as a started-service
            // intent.
            startService(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode);
        if (inFlow) {
            // 1 becomes 2 only when a result follows that first resume. Any other state becomes
            // -2.
            if (currentItem.step == 1) {
                currentItem.step = 2;
            } else {
                currentItem.step = -2;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The default onBackKey does nothing, so Back alone never closes
        // these screens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackKey() {
        // do nothing
    }
}
