/*
 * Runs the usage-access step of a permission flow. If access is already granted, it sends 1 under
 * code 300 and finishes. Otherwise it opens the system usage-access settings for result 300,
 * launches a guide screen after 500 ms and, after 1500 ms, asks PermissionFlowService to start a
 * check if one is running. A settings or runtime-permission result re-reads access, stops the
 * check and sends 1, -1 or -2 before finishing. finishOnce clears pending delayed tasks and stops
 * the check, so every exit shares that cleanup.
 */
package com.dornezo.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garsario.animation.activity.PermissionUseageGuideActivity;
import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.service.PermissionFlowService;

import material.com.base.app.BaseApplication;
import material.com.base.util.PrefsUtils;

public class PermissionFlowUsageActivity extends AbsPermissionActivity {

    private static final String logTag = PermissionFlowUsageActivity.class.getSimpleName();
    /**
     * Reset to false in onResume each time this screen becomes visible.
     */
    public static String usageRequestKey = "pf_add_usage_permission_request";

    /**
     * NEW_TASK allows a start from a non-activity context; the screen is kept out of recents.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionFlowUsageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(logTag, "onCreate--REQUEST_PERMISSIONS_USAGE_ACCESS");

        if (AccessUsageChecker.hasUsageAccess(PermissionFlowUsageActivity.this)) {
            Log.d(logTag, "REQUEST_PERMISSIONS_USAGE_ACCESS----Has usageAccess permissions");
            sendDone(300, 1);
            finishOnce();
        } else {
            Log.d(logTag, "No usageAccess permissions");
            // Settings opens first; the guide follows at 500 ms and the check request at 1500 ms.
            openUsageAccessSettings();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent_permission = PermissionUseageGuideActivity.createIntent(BaseApplication.getInstance());
                    intent_permission.putExtra("inflow", inFlow);
                    BaseApplication.getInstance().startActivity(intent_permission);
                }
            }, 500);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AccessUsageChecker.isCheckRunning()) {
                        sendFlowAction("permission_usage_check");
                    }
                }
            }, 1500);
        }
    }

    /**
     * Shared by both delayed tasks; finishOnce removes everything on it.
     */
    Handler handler = new Handler();

    /**
     * Only in a flow. Unlike the overlay screen, this class never creates currentItem itself, so
     * it reads whatever item it was given.
     */
    void sendFlowAction(String action) {
        Log.d(logTag, "pOverLayCheck：：" + action);
        if (inFlow) {

            Intent serviceIntent = new Intent(action);
            serviceIntent.setClass(this, PermissionFlowService.class);

            serviceIntent.putExtra("permission_name", currentItem.name);
            startService(serviceIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the settings screen.
        PrefsUtils.putBoolean(BaseApplication.getInstance(), usageRequestKey, false);
    }

    /**
     * Open System Settings
     */
    private void openUsageAccessSettings() {
        // Code 300 is the value onActivityResult matches.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, 300);
    }

    @Override
    protected boolean finishOnce() {
        // Cancels the pending guide and check start, then stops a running check.
        handler.removeCallbacksAndMessages(null);
        if (AccessUsageChecker.isCheckRunning()) {
            sendFlowAction("permission_usage_check_stop");
        }
        return super.finishOnce();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag, "REQUEST_PERMISSIONS_USAGE_ACCESS result code: " + resultCode);
        // RESULT_OK alone is not taken as granted: access is read again and gives 1 or -1. The
        // settings screen returns a cancel even after a grant, so access is read then too, giving
        // 1 or -2.
        if (requestCode == 300) {
            // Stops the background watch before any result is sent.
            if (AccessUsageChecker.isCheckRunning()) {
                sendFlowAction("permission_usage_check_stop");
            }

            if (resultCode == RESULT_OK) {
                // Get REQUEST_PERMISSIONS_USAGE_ACCESS permissions successfully
                if (!AccessUsageChecker.hasUsageAccess(PermissionFlowUsageActivity.this)) {
                    sendDone(requestCode, -1);
                } else {
                    sendDone(requestCode, 1);
                }

                Log.d(logTag, "onActivityResult ---REQUEST_PERMISSIONS_USAGE_ACCESS--ok");
                finishOnce();
            } else if (resultCode == RESULT_CANCELED) {
                // Cancel REQUEST_PERMISSIONS_USAGE_ACCESS permissions
                Log.d(logTag, "onActivityResult ---REQUEST_PERMISSIONS_USAGE_ACCESS---CANCEL");
                sendDone(requestCode, AccessUsageChecker.hasUsageAccess(this) ? 1 : -2);

                finishOnce();
                return;
            }
        }

        // Any other request or result code closes the screen without sending a result.
        finishOnce();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores grantResults and re-reads usage access directly: 1 when present, -1 when absent.
        // Other codes leave the screen open.
        if (requestCode == 300) {
            if (AccessUsageChecker.isCheckRunning()) {
                sendFlowAction("permission_usage_check_stop");
            }

            if (AccessUsageChecker.hasUsageAccess(PermissionFlowUsageActivity.this)) {
                // Get REQUEST_PERMISSIONS_USAGE_ACCESS permissions successfully
                Log.d(logTag, "onRequestPermissionsResult ----REQUEST_PERMISSIONS_USAGE_ACCESS---OK");
                sendDone(requestCode, 1);
                finishOnce();
            } else {
                // Failure to REQUEST_PERMISSIONS_USAGE_ACCESS permissions
                Log.d(logTag, "onRequestPermissionsResult --REQUEST_PERMISSIONS_USAGE_ACCESS----FAILED");
                sendDone(requestCode, -1);
                finishOnce();
            }
        }
    }
}
