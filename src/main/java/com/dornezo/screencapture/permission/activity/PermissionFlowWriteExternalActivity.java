/*
 * Obtains external storage permission as one step of the permission flow. If write access is
 * already granted, onCreate reports type 1 at once and closes. Otherwise it requests write and
 * read storage together with request code 400. onRequestPermissionsResult then reports 1 for
 * granted or -10 for denied before finishing.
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

import com.dornezo.report.FirstStartStats;
import com.dornezo.screencapture.facade.CaptureFacade;

import java.util.HashMap;

public class PermissionFlowWriteExternalActivity extends BasePermissionActivity {

    private static final String TAG = PermissionFlowWriteExternalActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context,
                PermissionFlowWriteExternalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");

        // Only write access is checked here; read access is not tested before the request is
        // skipped.
        if (hasWriteStoragePermission()) {
            Log.d(TAG, "Has Write permissions");
            // -1 goes out as the request code because no permission request was sent.
            sendDone(-1, 1);
            finishOnce();
        } else {
            Log.d(TAG, "NO Write permissions");
            HashMap<String, String> params = new HashMap<>();
            params.put("pkg", CaptureFacade.getInstance().getCurrentPackage());
            FirstStartStats.logEventMap("main_feature_storagepern1_show", params);
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 400);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode + " requstCode:" + requestCode);
        // Same pattern as the capture activity: OK reports 1, cancelled reports -2, and anything
        // else finishes without a report.
        if (requestCode == 400) {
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

    private boolean hasWriteStoragePermission() {
        PackageManager pm = getPackageManager();

        // Checked through PackageManager.checkPermission against this app's own package name.
        return pm.checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 400) {
            // Only the first entry decides the outcome, and that entry is WRITE_EXTERNAL_STORAGE
            // as ordered in the request. An empty array, as when the request is interrupted,
            // counts as denied and reports -10.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendDone(requestCode, 1);

            } else {
                sendDone(requestCode, -10);
            }
        }
        // This runs for any request code, so any permission result closes the screen.
        finishOnce();
    }
}
