/*
 * Handles start commands that drive the shared PermissionFlow singleton. "go" advances the flow
 * with processNext, and "permission_flow_done" ends the current step with finishCurrent, passing
 * true only for type 1. No binding is offered, since onBind returns null.
 */
package com.dornezo.screencapture.permission.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.logging.core.Logger;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.PermissionFlow;

/**
 * 权限流程通用处理
 */
public class InGamePermissionFlowService extends Service {
    final static String TAG = InGamePermissionFlowService.class.getName();
    private PermissionFlow flowManager;
    public InGamePermissionFlowService() {
        flowManager = PermissionFlow.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String act = intent.getAction();
            Logger.log("%s===%s", TAG, "onStartCommand: " + act);
            if("permission_flow_done".equals(act)) {
                // The type defaults to -1 when absent, which takes the false branch like any value
                // other than 1 and -2.
                int notifyType = intent.getIntExtra("type", -1);
                boolean takeEffect = true;
                if(notifyType == 1) {
                    flowManager.finishCurrent(true);
                } else {
                    // For -2 the finish is applied only if permission_name, with null read as the
                    // empty key, names an entry in the flow's items map; otherwise the notice is
                    // ignored.
                    if (notifyType == -2)
                    {
                        String key = intent.getStringExtra("permission_name");
                        key = key != null ? key : "";
                        PermissionFlowItem item = PermissionFlow.getInstance().items.get(key);
                        if (item == null) {
                            takeEffect = false;
                        }
                    }
                    if (takeEffect) {
                        flowManager.finishCurrent(false);
                    }
                }
            } else if("go".equals(act)) {
                PermissionFlow.getInstance().processNext();
            }
        }
        // START_NOT_STICKY: if the process is killed, the system doesn't recreate the service
        // until another start command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
