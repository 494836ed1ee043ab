/*
 * Asks the user for screen-capture permission as soon as it starts, passes the outcome to the
 * ScreenCapture singleton, and then closes.
 */
package com.dornezo.libscreenlocation;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class RequireCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startCaptureRequest();
    }

    private void startCaptureRequest() {
        // Request code 101 is the one matched in onActivityResult.
        startActivityForResult(getProjectionManager().createScreenCaptureIntent(), 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An approval passes the result intent on, and a cancel passes null. Any other code passes
        // nothing. The activity finishes in every case.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                ScreenCapture.getInstance().startFromIntent(data);
            } else if (resultCode == RESULT_CANCELED) {
                ScreenCapture.getInstance().startFromIntent(null);
            }
        }
        finish();
    }

    private MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }
}
