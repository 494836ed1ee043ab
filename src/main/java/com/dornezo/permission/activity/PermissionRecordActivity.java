/*
 * Runs the microphone step of a permission flow. If RECORD_AUDIO is granted, it sends 1 with
 * request code -1 and finishes. Otherwise it requests RECORD_AUDIO under code 500. The runtime
 * result sends 1 or -10, and an activity result with code 500 sends 1 on OK or -2 on cancel; both
 * callbacks finish the screen for any code.
 */
package com.dornezo.permission.activity;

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

public class PermissionRecordActivity extends AbsPermissionActivity {

    private static final String logTag = PermissionRecordActivity.class.getSimpleName();

    /**
     * Single-entry array, so grantResults[0] below is the RECORD_AUDIO answer.
     */
    private String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestRecordPermission();
    }

    private void requestRecordPermission() {
        // A granted permission reports -1 as its request code, not 500.
        if (ActivityCompat.checkSelfPermission(PermissionRecordActivity.this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.d(logTag, "requestRecordPermission: request get record permission");
            // Code 500 is the value both result callbacks match.
            ActivityCompat.requestPermissions(this, recordPermissions, 500);

        } else {
            Log.d(logTag, "requestRecordPermission: already get record permission");
            sendDone(-1, 1);
            finishOnce();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "result code: " + resultCode + " requestCode:" + requestCode);
        // Other codes, and other result values for 500, fall through to the final finishOnce
        // without sending a result.
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(logTag, "onActivityResult ---GET recorder permissions--Success");
                sendDone(requestCode, 1);
                finishOnce();
            } else if (resultCode == RESULT_CANCELED) {
                Log.d(logTag, "onActivityResult ---CANCEL recorder permissions--Start");
                sendDone(requestCode, -2);
                finishOnce();
                return;
            }
        }

        finishOnce();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class sees every result before the code-500 check.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(logTag, "onRequestPermissionsResult: requestCode-->" + requestCode);
        if (requestCode == 500) {
            // An empty grantResults, as when the request is interrupted, counts as denied and
            // sends -10.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendDone(requestCode, 1);
            } else {
                sendDone(requestCode, -10);
            }
        }

        // Finishes for any request code, so a result for another code also closes the screen.
        finishOnce();

    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }
}
