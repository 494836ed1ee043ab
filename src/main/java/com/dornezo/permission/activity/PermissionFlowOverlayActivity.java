/*
 * Runs the overlay-permission step of a permission flow. If PermissionManager already reports the
 * permission, the screen sends 1 under request code 123 and closes. Otherwise it opens one of
 * three system request paths and posts two delayed tasks on the shared handler: a guide screen at
 * 300 ms and, at 1500 ms, a start message to PermissionFlowService. Activity or runtime-permission
 * results come back under code 123; the screen stops the service check, re-reads the permission or
 * probes it with a 2x2 window view, then sends 1 or -2. In a flow, a published overlay result also
 * finishes the screen, and every exit goes through finishOnce, which cancels the pending tasks.
 */
package com.dornezo.permission.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.garsario.animation.activity.PermissionGuideActivity;
import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.check.CapturePermissionHelper;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.permission.check.OverlayPermissionHelper;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.permission.service.PermissionFlowService;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

import material.com.base.app.BaseApplication;
import material.com.base.util.DeviceUtils;

/**
 * flowtype==1
 */
public class PermissionFlowOverlayActivity extends AbsPermissionActivity {

    private static final String logTag = PermissionFlowOverlayActivity.class.getSimpleName();

    /**
     * NEW_TASK lets a non-activity context start this screen, and EXCLUDE_FROM_RECENTS keeps it
     * out of the recents list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionFlowOverlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate");
        // Outside a flow, currentItem is set to a new item named overlay, so the item name read by
        // the guide launch and the null-checked stats below is defined.
        if (!inFlow) {
            currentItem = new PermissionFlowItem(1, "overlay");
        }
        if (inFlow) {
            // Only a flow observes the shared result. onDestroy removes the observer under the
            // same inFlow test, so the two checks must stay in step.
            PermissionManager.getInstance().getResultLiveData().observe(this, permissionObserver);
        }
        // Runs after the observer is registered, so a result published during the request is
        // already seen.
        checkOverlayPermission();
    }

    /**
     * Holds the delayed guide launch and check start; finishOnce clears every message on it, so
     * neither fires once the screen is closing.
     */
    Handler handler = new Handler();

    /**
     * Both delayed runnables go on the shared handler, so a result that arrives first cancels
     * them; for example, a grant within 300 ms means the guide never opens.
     */
    protected void checkOverlayPermission() {
        if (isOverlayGranted()) {
            reportOverlayPermitted();
            sendDone(123, 1);
            finishOnce();
        } else {
            // Code 123 is the value both result callbacks match.
            requestCapturePermission(123);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = PermissionGuideActivity.createIntent(BaseApplication.getInstance());
                    intent.putExtra("inflow", inFlow);
                    intent.putExtra("permission_name", currentItem.name);
                    BaseApplication.getInstance().startActivity(intent);
                }
            }, 300);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The service is only told to watch when AccessUsageChecker reports a check
                    // running; the matching stop is sent from finishOnce and both result
                    // callbacks.
                    if (AccessUsageChecker.isCheckRunning()) {
                        sendFlowAction("permission_overlayer_check");
                    }
                }
            }, 1500);
        }
    }

    /**
     * Sends the action as an intent action to PermissionFlowService, together with the item name;
     * outside a flow it only logs.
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

        // Logs a request event on every resume, so each return from the settings screen counts
        // again; a times value of 0 or 1 picks the _1 event and 2 or more picks the _2 event.
        if (currentItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("situation", String.valueOf(currentItem.times));

            FirstStartStats.logEventMap("main_require_floating_perm", params);

            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_require_floating_perm_2");
            } else {
                FirstStartStats.logEvent("main_require_floating_perm_1");
            }
        }
    }

    /**
     * Same times split as onResume, for a granted overlay.
     */
    void reportOverlayPermitted() {
        if (currentItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("situation", String.valueOf(currentItem.times));

            FirstStartStats.logEventMap("main_permit_floating_perm", params);

            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_permit_floating_perm_2");
            } else {
                FirstStartStats.logEvent("main_permit_floating_perm_1");
            }
        }
    }

    /**
     * Same times split, for a refused overlay.
     */
    void reportOverlayRefused() {
        if (currentItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("situation", String.valueOf(currentItem.times));

            FirstStartStats.logEventMap("main_refuse_floating_perm", params);

            if (currentItem.times >= 2) {
                FirstStartStats.logEvent("main_refuse_floating_perm_2");
            } else {
                FirstStartStats.logEvent("main_refuse_floating_perm_1");
            }
        }
    }

    /**
     * Picks exactly one path: the capture helper when supported, the overlay helper on special
     * ROMs, otherwise AccessUsageChecker. All three get the same code, so one result handler
     * serves them all.
     */
    private void requestCapturePermission(int requestCode) {
        Log.e(logTag, "checkCapturePermission");

        if (CapturePermissionHelper.isSupported()) {
            CapturePermissionHelper.requestPermission(this, requestCode);

        } else if (DeviceUtils.isSpecialRom()) {
            OverlayPermissionHelper.requestPermission(this, requestCode);

        } else {
            AccessUsageChecker.requestPermission(this, requestCode);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(logTag, "result code: " + resultCode);
        if (requestCode == 123) {
            // Stops the background watch before any outcome is sent.
            if (AccessUsageChecker.isCheckRunning()) {
                sendFlowAction("permission_overlayer_check_stop");
            }

            // RESULT_OK counts as a grant without re-reading the permission.
            if (resultCode == RESULT_OK) {
                reportOverlayPermitted();

                Log.d(logTag, "onActivityResult ---GET float permissions--Success");
                sendDone(requestCode, 1);
                finishOnce();
            } else if (resultCode == RESULT_CANCELED) {
                // When a retry is needed, the re-check waits 1000 ms on a new Handler, which
                // finishOnce's clearing of the shared handler does not cancel.
                if (AccessUsageChecker.isRetryNeeded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleOverlayResult(requestCode);
                        }
                    }, 1000);
                } else {
                    handleOverlayResult(requestCode);
                }

                // Returns so the screen stays open until handleOverlayResult closes it.
                return;
            }
        }

        // Any other request or result code closes the screen without sending a result.
        finishOnce();
    }

    @Override
    protected boolean finishOnce() {
        // Cancels the pending guide launch and check start before closing.
        handler.removeCallbacksAndMessages(null);
        if (AccessUsageChecker.isCheckRunning()) {
            sendFlowAction("permission_overlayer_check_stop");
        }
        return super.finishOnce();
    }

    //handle request result
    private void handleOverlayResult(int requestCode) {
        // Checks in order: the PermissionManager query, then a probe window when canDrawOverlays
        // is true. The first success sends 1; otherwise a refusal is logged and -2 is sent. Every
        // path ends in finishOnce.
        if (isOverlayGranted()) {
            reportOverlayPermitted();
            sendDone(requestCode, 1);
            finishOnce();
            return;
        }

        if (AccessUsageChecker.canDrawOverlays()) {
            // Stores the probe result, so a failed probe leaves permissionGranted false.
            PermissionManager.getInstance().permissionGranted = addOverlayView();
            if (PermissionManager.getInstance().permissionGranted) {
                reportOverlayPermitted();
                sendDone(requestCode, 1);
                finishOnce();
                return;
            }
        }

        reportOverlayRefused();
        Log.d(logTag, "onActivityResult ---CANCEL float permissions--Start");
        sendDone(requestCode, -2);
        finishOnce();
        return;
    }

    private boolean isOverlayGranted() {
        return PermissionManager.getInstance().checkPermission();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runtime results for code 123 take the same re-check path as a cancelled activity result
        // and ignore grantResults. Other codes leave the screen open.
        if (requestCode == 123) {
            if (AccessUsageChecker.isCheckRunning()) {
                sendFlowAction("permission_overlayer_check_stop");
            }

            if (AccessUsageChecker.isRetryNeeded()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleOverlayResult(requestCode);
                    }
                }, 1000);
            } else {
                handleOverlayResult(requestCode);
            }
        }
    }

    /**
     * Registered only in a flow. It ignores null values and any result that is not overlay with
     * request code 1, and finishes the screen otherwise.
     */
    Observer permissionObserver = new Observer() {
        @Override
        public void onChanged(@Nullable Object value) {
            handleResult((PermissionManager.PermissionResult) value);
        }

        public void handleResult(@Nullable PermissionManager.PermissionResult result) {
            // The match ignores case, so OVERLAY also matches.
            if (result != null && result.permission.equalsIgnoreCase("overlay") && result.requestCode == 1) {
                try {
                    Log.d(logTag, "pOverLayCheck===========Done Done Done...");

                    finishOnce();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * overlayAdded marks a probe view held by the window manager; with addOverlayView
     * synchronized, a second call cannot add another view.
     */
    volatile boolean overlayAdded = false;
    private WindowManager windowManager;
    private TextView overlayView;

    /**
     * Probes the overlay permission by adding a tiny window view.
     */
    private synchronized boolean addOverlayView() {
        // Re-checks canDrawOverlays, and returns true without adding again if a view is already in
        // place. The flag is set before addView and reset on failure, so a failed add can be tried
        // again.
        if (!AccessUsageChecker.canDrawOverlays()) {
            return false;
        }
        if (overlayAdded) {
            return true;
        }
        overlayAdded = true;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
        windowManagerParams.type = DisplayUtils.getWindowType();
        windowManagerParams.format = 1;
        // Not touchable, not focusable and only 2x2 pixels at the left edge, so the probe takes no
        // input from what lies under it.
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowManagerParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;

        windowManagerParams.width = 2;
        windowManagerParams.height = 2;

        overlayView = new TextView(getApplicationContext());
        overlayView.setTextColor(Color.RED);

        try {
            windowManager.addView(overlayView, windowManagerParams);
            // A successful addView is taken as proof of permission and also sets the shared flag.
            PermissionManager.getInstance().permissionGranted = true;

            return true;
        } catch (Throwable e) {
            Log.d(logTag, "e::" + e);

            overlayView = null;
            overlayAdded = false;
            return false;
        }
    }

    /**
     * Removes the probe view if there is one, swallows removal errors and always clears
     * overlayAdded.
     */
    private void removeOverlayView() {
        try {
            if (overlayView != null) {
                windowManager.removeView(overlayView);
                overlayView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        overlayAdded = false;
    }

    @Override
    protected void onDestroy() {
        removeOverlayView();

        if (inFlow) {
            PermissionManager.getInstance().getResultLiveData().removeObserver(permissionObserver);
        }

        super.onDestroy();
    }
}
