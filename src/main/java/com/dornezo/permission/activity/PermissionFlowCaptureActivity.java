package com.dornezo.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RelativeLayout;

import com.garsario.animation.util.FadeInAnimator;
import com.dornezo.permission.R;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

public class PermissionFlowCaptureActivity extends AbsPermissionActivity {
    private static final String CAPTURE_TAG = PermissionFlowCaptureActivity.class.getSimpleName();
    private MediaProjectionManager projectionManager;
    private RelativeLayout guideLayout;
    Handler handler = new Handler();

    /**
     * The flags let it start from a non-activity context and keep it out of recents.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionFlowCaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_flow_capture);
        Log.e(CAPTURE_TAG, "onCreate");
        guideLayout = (RelativeLayout) findViewById(R.id.ry_flow_capture_guide);
        projectionManager =
                (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        Log.d(CAPTURE_TAG, "Has Write permissions");
        // The guide fades in at 500 ms. The system capture prompt opens at 1000 ms, so the guide
        // is visible first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideLayout.setAlpha(1.0f);
                FadeInAnimator.fadeIn(guideLayout);
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCapturePermission();
            }
        }, 1000);
    }

    private void checkCapturePermission() {
        Log.e(CAPTURE_TAG, "checkCapturePermission");
        //Start capture activity, request code 200
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 200);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class updates the step before the outcome is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(CAPTURE_TAG, "result code: " + resultCode + " requstCode:" + requestCode);
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                reportScreenshotPermitted();
                // The granted capture intent is kept on PermissionManager for later use.
                PermissionManager.getInstance().pendingIntent = data;
                Log.d(CAPTURE_TAG, "onActivityResult ---GET recorder permissions--Success");
                sendDone(requestCode, 1);
                finishOnce();
            } else if (resultCode == RESULT_CANCELED) {
                //User canceled
                reportScreenshotRefused();
                Log.d(CAPTURE_TAG, "onActivityResult ---CANCEL recorder permissions--Start");
                // A refusal reports -2, while success reports 1.
                sendDone(requestCode, -2);
                finishOnce();
                return;
            }
        }
        // Other result or request codes just close the screen without sending done.
        finishOnce();
    }

    @Override
    protected void onResume() {
        // super runs first so the step update happens before analytics.
        super.onResume();
        if (currentItem != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("situation", String.valueOf(currentItem.times));
            FirstStartStats.logEventMap("main_require_screenshot_perm", map);
            // Any times value of 2 or more uses the "_2" event. 0 and 1 use "_1".
            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_require_screenshot_perm_2");
            } else {
                FirstStartStats.logEvent("main_require_screenshot_perm_1");
            }
        }
    }

    void reportScreenshotPermitted() {
        if (currentItem != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("situation", String.valueOf(currentItem.times));
            FirstStartStats.logEventMap("main_permit_screenshot_perm", map);
            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_permit_screenshot_perm_2");
            } else {
                FirstStartStats.logEvent("main_permit_screenshot_perm_1");
            }
        }
    }

    void reportScreenshotRefused() {
        if (currentItem != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("situation", String.valueOf(currentItem.times));
            FirstStartStats.logEventMap("main_refuse_screenshot_perm", map);
            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_refuse_screenshot_perm_2");
            } else {
                FirstStartStats.logEvent("main_refuse_screenshot_perm_1");
            }
        }
    }
}
