/*
 * Runs the storage step of a permission flow. If WRITE_EXTERNAL_STORAGE is already granted, it
 * sends 1 with request code -1 and finishes. Otherwise it requests write and read storage together
 * under code 400. The runtime result sends 1 or -10 and always finishes; an activity result with
 * code 400 sends 1 on OK or -2 on cancel.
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

public class PermissionFlowWriteExternalActivity extends AbsPermissionActivity {

    private static final String logTag = PermissionFlowWriteExternalActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionFlowWriteExternalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(logTag, "onCreate");

        // The pre-granted case reports -1 as its request code, not 400.
        if (hasWriteStoragePermission()) {
            Log.d(logTag, "Has Write permissions");

            sendDone(-1, 1);
            finishOnce();
        } else {
            Log.d(logTag, "NO Write permissions");

            // Both permissions go in one request, but only the first result, write, decides the
            // outcome.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    400);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(logTag, "result code: " + resultCode + " requstCode:" + requestCode);
        // Other codes, and other result values for 400, just finish.
        if (requestCode == 400) {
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

    /**
     * Only write is checked, so a granted write permission skips the request even if read is not
     * granted.
     */
    private boolean hasWriteStoragePermission() {
        int permission = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());

        return (permission == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 400) {
            // Only grantResults[0], the write permission, is checked. An empty array, as when the
            // request is interrupted, counts as denied and sends -10.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendDone(requestCode, 1);
            } else {
                sendDone(requestCode, -10);
            }
        }

        // Finishes for any request code, including codes other than 400.
        finishOnce();

    }

}
