/*
 * Requests the audio recording permission as one step of the permission flow. If
 * AccessUsageChecker already reports it granted, onCreate reports type 1 and closes. Otherwise it
 * asks with request code 500, and onRequestPermissionsResult reports 1 or -10 before finishing.
 */
package com.dornezo.screencapture.permission.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.dornezo.permission.check.AccessUsageChecker;

import material.com.base.app.BaseApplication;

public class PermissionRecordActivity extends BasePermissionActivity {

    /**
     * Only RECORD_AUDIO is requested, and this array is passed as it is to the runtime request.
     */
    private String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
    };

    private static final String TAG = PermissionRecordActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccessUsageChecker.hasRecordAudioPermission(BaseApplication.getInstance())) {
            // Activity.RESULT_OK, which is -1, goes out as the request code because no permission
            // request was sent.
            sendDone(RESULT_OK, 1);
            finishOnce();
        } else {
            requestRecordPermission();
        }
    }

    private void requestRecordPermission() {
        Log.d(TAG, "requestRecordPermission: request get record permission");
        ActivityCompat.requestPermissions(this, permissions, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code: " + resultCode + " requestCode:" + requestCode);
        // Same handling as the other flow activities, keyed on request code 500: OK reports 1,
        // cancelled reports -2, and anything else only finishes.
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult ---GET recorder permissions--Success");
                sendDone(requestCode, 1);
                finishOnce();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "onActivityResult ---CANCEL recorder permissions--Start");
                sendDone(requestCode, -2);
                finishOnce();
                return;
            }
        }
        finishOnce();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base call runs first, then the result is reported to the flow service.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: requestCode-->" + requestCode);
        if (requestCode == 500) {
            // Only the first grant result counts, and with a single requested permission that is
            // RECORD_AUDIO. An empty array reports -10.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendDone(requestCode, 1);

            } else {
                sendDone(requestCode, -10);
            }
        }
        // Finishes for any request code once a result arrives.
        finishOnce();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets RecordLauncher start this from the application context.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,
                PermissionRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        return intent;
    }
}
