/*
 * Requests external storage write access for the flow item named in its intent. If access is
 * already granted, it reports success at once. Otherwise it asks for write and read access with
 * request code 400 and reports the answer from onRequestPermissionsResult. Each path reports
 * through sendDone and then finishes once, with type 1 for success, -2 for a cancelled activity
 * result and -10 for a denial.
 */
package material.com.floating_window.permission;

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

public class PermissionFlowWriteExternalActivity extends BasePermissionActivity {

    private static final String TAG = "PermissionFlowWriteExternalActivity";

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionFlowWriteExternalActivity.class);
        // NEW_TASK lets the intent be started from the application context used by
        // WriteExternalStepFlow; EXCLUDE_FROM_RECENTS keeps this short-lived screen out of the
        // recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    public PermissionFlowWriteExternalActivity() {
        super();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first because it sets currentItem, which sendDone reads.
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        boolean hasPermission = hasWritePermission();
        if (hasPermission) {
            Log.d(TAG, "Has Write permissions");
            // A request code of -1 marks a result reached without asking.
            sendDone(-1, 1);
            finishOnce();
            return;
        } else {
            Log.d(TAG, "NO Write permissions");
            ActivityCompat.requestPermissions(
                    PermissionFlowWriteExternalActivity.this,
                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                    400);
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode +" requstCode:"+requestCode);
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
        // Reached for other request or result codes, and finishes without a report.
        finishOnce();
    }

    private boolean hasWritePermission() {
        PackageManager pm = getPackageManager();
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 400:
                // Only the first entry, the write permission, decides the outcome; an empty array,
                // as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendDone(requestCode, 1);
                } else {
                    sendDone(requestCode, -10);
                }
                break;
        }
        finishOnce();
    }
}
