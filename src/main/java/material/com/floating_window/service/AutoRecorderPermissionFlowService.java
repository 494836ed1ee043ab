package material.com.floating_window.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import material.com.floating_window.permission.PermissionFlowManager;

/**
 * Hears the outcome of a permission screen of the write-storage flow (BasePermissionActivity
 * sends action "permission_flow_done" with "type" and "permission_name") and moves
 * PermissionFlowManager on, as InGamePermissionFlowService does for the in-game flow.
 */
public class AutoRecorderPermissionFlowService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "permission_flow_done".equals(intent.getAction())) {
            // Type 1 finishes the current step as granted. Type -2 (cancelled) counts only for a
            // known step; any other type finishes it as not granted.
            int type = intent.getIntExtra("type", -1);
            if (type == 1) {
                PermissionFlowManager.getInstance().finishCurrent(true);
            } else {
                String name = intent.getStringExtra("permission_name");
                if (type != -2 || PermissionFlowManager.getInstance().items.get(name != null ? name : "") != null) {
                    PermissionFlowManager.getInstance().finishCurrent(false);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
