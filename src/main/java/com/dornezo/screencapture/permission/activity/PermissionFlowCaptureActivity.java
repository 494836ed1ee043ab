/*
 * Asks for screen-capture consent through MediaProjectionManager as one step of the permission
 * flow. onCreate starts the system consent screen with request code 200. On approval, the returned
 * data intent is kept in PermissionManager.pendingIntent, which CaptureChecker reads to decide
 * that the step has passed. The result type, 1 or -2, goes to the flow service through sendDone.
 * Analytics events record each request, approval and refusal, split by how many times the item has
 * been attempted.
 */
package com.dornezo.screencapture.permission.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dornezo.permission.request.PermissionManager;
import com.dornezo.report.FirstStartStats;
import com.dornezo.screencapture.facade.CaptureFacade;

import java.util.HashMap;

public class PermissionFlowCaptureActivity extends BasePermissionActivity {

    private static final String TAG = PermissionFlowCaptureActivity.class.getSimpleName();
    private MediaProjectionManager projectionManager;


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because FlowLauncher starts this from the application
     * context. FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the consent screen out of the recent-apps
     * list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,
                PermissionFlowCaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");

        // super.onCreate has already set up currentItem, so the request below runs with the flow
        // item in place.
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
        Log.d(TAG, "Has Write permissions");
        checkCapturePermission();
    }

    private void checkCapturePermission() {
        Log.e(TAG, "checkCapturePermission");
        HashMap<String, String> params = new HashMap<>();
        params.put("pkg", CaptureFacade.getInstance().getCurrentPackage());
        FirstStartStats.logEventMap("main_feature_storagepern1_show", params);
        // The user's answer arrives in onActivityResult under request code 200.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first so the item's step advances before the result is reported.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode + " requstCode:" + requestCode);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {

                reportPermitted();

                // The consent data is kept so a capture can later be started from it.
                // CaptureChecker treats a non-null value as the step having passed.
                PermissionManager.getInstance().pendingIntent = data;
                Log.d(TAG, "onActivityResult ---GET recorder permissions--Success");
                sendDone(requestCode, 1);
                // Execution then falls through to the finishOnce call below, which returns false
                // and does nothing.
                finishOnce();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                reportRefused();

                Log.d(TAG, "onActivityResult ---CANCEL recorder permissions--Start");
                sendDone(requestCode, -2);
                finishOnce();
                return;
            }
        }
        // Other request codes, and result codes other than OK and cancelled, finish the screen
        // without any report to the flow service.
        finishOnce();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentItem is null only when the activity runs outside the flow, so these analytics are
        // sent only for in-flow runs.
        if (currentItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("situation", String.valueOf(currentItem.times));
            FirstStartStats.logEventMap("main_require_screenshot_perm", params);
            // times picks the event suffix. For example, times 1 logs the "_1" event, while times
            // 2 or 3 log the "_2" event.
            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_require_screenshot_perm_2");
            } else {
                FirstStartStats.logEvent("main_require_screenshot_perm_1");
            }

        }
    }

    /**
     * Logs an approval with the attempt count, using the same "_1"/"_2" split by times as
     * onResume.
     */
    void reportPermitted() {
        if (currentItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("situation", String.valueOf(currentItem.times));
            FirstStartStats.logEventMap("main_permit_screenshot_perm", params);
            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_permit_screenshot_perm_2");
            } else {
                FirstStartStats.logEvent("main_permit_screenshot_perm_1");
            }
        }
    }

    /**
     * Same as reportPermitted, but for a cancelled consent screen.
     */
    void reportRefused() {
        if (currentItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("situation", String.valueOf(currentItem.times));
            FirstStartStats.logEventMap("main_refuse_screenshot_perm", params);
            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_refuse_screenshot_perm_2");
            } else {
                FirstStartStats.logEvent("main_refuse_screenshot_perm_1");
            }
        }
    }

    /**
     * Runtime permission results are ignored; this screen reacts only to the consent result in
     * onActivityResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
