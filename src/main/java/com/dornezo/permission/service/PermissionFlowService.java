/*
 * Drives the permission flow's step changes and background checks, controlled entirely by the
 * action in each start intent. onStartCommand either forwards the action to the shared
 * PermissionFlow (finish or advance a step) or starts or stops one of two lazily created pollers.
 * Each poller loops on the main looper until its permission shows up, then publishes a result
 * through PermissionManager's live data and finishes the current step. A check action starts a
 * poller and its matching stop action clears its queue. onDestroy clears both queues, and the
 * service cannot be bound.
 */
package com.dornezo.permission.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.dornezo.permission.PermissionFlow;
import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.permission.view.PermissionCheckerView;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

public class PermissionFlowService extends Service {
    static final String TAG = "com.dornezo.permission.service.PermissionFlowService";
    /**
     * The same singleton is handed to both checkers, so finishCurrent from any path acts on one
     * flow.
     */
    private PermissionFlow permissionManager = PermissionFlow.getInstance();
    OverlayChecker overlayChecker;
    /**
     * Polls by adding a 2x2 probe window. Message 400 probes, 500 publishes success and finishes
     * the current step, and 501 drops queued probes and a queued success and removes any probe
     * view.
     */
    static class OverlayChecker {
        /**
         * Set by onStartCommand from the flow's item map and read by reportResult. It is left
         * unchanged when a request names no known item, so it can still hold an earlier request's
         * item.
         */
        public PermissionFlowItem item;
        Context context;
        WindowManager.LayoutParams layoutParams;
        PermissionFlow permissionManager;
        private WindowManager windowManager;
        private PermissionCheckerView checkerView;
        OverlayChecker(Context context, PermissionFlow permissionFlow) {
            this.context = context;
            this.permissionManager = permissionFlow;

        }
        /**
         * Bound to the main looper, so probing, adding views and live-data setValue all run on the
         * UI thread, whichever thread sends the message.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 400:
                        addChecker();
                        break;
                    case 501:
                        // Removing both codes cancels a retry loop and also a success that is
                        // still inside its 500 ms delay.
                        handler.removeMessages(400);
                        handler.removeMessages(500);
                        removeChecker();
                        break;
                    case 500:
                        // Errors from publishing or finishing are printed and swallowed, so one
                        // failure does not stop later messages.
                        try {
                            PermissionFlow.getInstance().appendLog("service-checker-done----overlay");
                            PermissionManager.getInstance().getResultLiveData().setValue(new PermissionManager.PermissionResult("overlay", 1));
                            permissionManager.finishCurrent(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * Each call queues another 400. Pending 400s are only dropped by message 501, which
         * scheduleCheck queues to stop the polling.
         */
        void startCheck() {
            handler.sendEmptyMessageDelayed(400,100);
        }

        void scheduleCheck() {
            // Handled on the main looper after the message now running. As a result, a 400 queued
            // by a probe that is in progress is also dropped.
            handler.sendEmptyMessage(501);
        }

        // Adds a tiny probe window to test whether overlays may be drawn; retries until granted.
        private synchronized void addChecker() {
            // Returns without rescheduling, so polling stops until startCheck queues a new probe.
            if (!AccessUsageChecker.canDrawOverlays()) {
                return;
            }
            // The window manager and the probe's parameters are rebuilt on every attempt.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = DisplayUtils.getWindowType();
            layoutParams.format =
                    PixelFormat.RGBA_8888;
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            layoutParams.x = 0;
            layoutParams.y = 0;
            // A 2x2 pixel window that is neither focusable nor touchable, so the probe is barely
            // visible and takes no input.
            layoutParams.width = 2;
            layoutParams.height = 2;
            checkerView = new PermissionCheckerView(context.getApplicationContext());
            checkerView.setBackgroundColor(Color.RED);

            try {
                // If the add succeeds, the view is removed at once.
                // PermissionManager.checkPermission then decides whether the permission counts as
                // granted.
                windowManager.addView(checkerView, layoutParams);
                removeChecker();
                boolean granted = PermissionManager.getInstance().checkPermission();
                if (granted) {
                    Log.d(TAG, "pOverLayCheck===========checker ..DONE...");
                    PermissionManager.getInstance().permissionGranted = true;
                    // Success is published 500 ms later, so a 501 in that gap cancels it.
                    // reportResult below has already logged by then.
                    handler.sendEmptyMessageDelayed(500,500);
                    reportResult();
                } else {
                    Log.d(TAG, "pOverLayCheck===========checker ..RETRY...");
                    handler.sendEmptyMessageDelayed(400,500);
                }
            } catch (Throwable e) {
                Log.d(TAG, "e::" + e);
                // The view was never attached, so removeChecker has nothing to remove.
                checkerView = null;
                Log.d(TAG, "pOverLayCheck===========checker ..RETRY...");
                handler.sendEmptyMessageDelayed(400,500);
            }
        }

        /**
         * Logs one map event carrying the attempt count, then one of two events chosen by that
         * count. For example, times=1 logs the _1 event and times=3 logs the _2 event. Nothing is
         * logged while item is null.
         */
        void reportResult() {
            if (item != null) {
                HashMap<String, String> argsMap = new HashMap<>();
                argsMap.put("situation", String.valueOf(item.times));
                FirstStartStats.logEventMap("main_permit_floating_perm", argsMap);
                if (item.times >= 2) {
                    FirstStartStats.logEvent("main_permit_floating_perm_2");
                } else {
                    FirstStartStats.logEvent("main_permit_floating_perm_1");
                }
            }
        }

        private void removeChecker() {
            try {
                if (checkerView != null) {
                    // windowManager is always assigned in addChecker before checkerView, so it is
                    // set whenever checkerView is non-null.
                    windowManager.removeView(checkerView);
                    checkerView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Polls hasUsageAccess every 500 ms on the main looper. 600 polls, 700 publishes success,
     * starts the next activity and finishes the step, and 701 drops queued polls and a queued
     * success.
     */
    static class UsageChecker {
        Context context;
        PermissionFlow permissionManager;
        UsageChecker(Context context, PermissionFlow permissionFlow) {
            this.context = context;
            this.permissionManager = permissionFlow;

        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 600:
                        checkUsage();
                        break;
                    case 701:
                        handler.removeMessages(600);
                        handler.removeMessages(700);
                        break;
                    case 700:
                        PermissionFlow.getInstance().appendLog("service-checker-done----usage");
                        PermissionManager.getInstance().getResultLiveData().setValue(new PermissionManager.PermissionResult("usage_access", 1));
                        // The flow returns to the starting activity before the step is finished.
                        permissionManager.returnToStartingActivity();
                        permissionManager.finishCurrent(true);
                        break;
                    default:
                        break;
                }
            }
        };
        void startCheck() {
            // Each call starts another independent chain of 600 messages. Every chain runs until
            // 701 clears them all or access is granted.
            handler.sendEmptyMessageDelayed(600,100);
        }

        void scheduleCheck() {
            handler.sendEmptyMessage(701);
        }

        // Polls until usage access is granted.
        private synchronized void checkUsage() {
            // The first poll runs after 100 ms and each later one 500 ms after the previous.
            boolean granted = AccessUsageChecker.hasUsageAccess(context);
            if (granted) {
                handler.sendEmptyMessageDelayed(700,500);
            } else {
                handler.sendEmptyMessageDelayed(600,500);
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored, and only the start mode below is returned.
        if (intent != null) {
            String action = intent.getAction();

            Log.d(TAG, "onStartCommand: " + action);

            if ("permission_flow_done".equals(action)) {
                // With type 1 the step finishes as a success. With -2 it finishes as a failure
                // only when permission_name is in the flow's items. Any other value, including the
                // default of -1 when the extra is missing, finishes it as a failure.
                int result = intent.getIntExtra("type", -1);
                if (result == 1) {
                    permissionManager.finishCurrent(true);
                } else {
                    if (result == -2) {
                        // only finish when the named permission is part of the flow
                        String permission = intent.getStringExtra("permission_name");
                        // A missing name is looked up with an empty key instead of null.
                        PermissionFlowItem flowItem = PermissionFlow.getInstance().items.get(permission == null ? "" : permission);
                        if (flowItem != null) {
                            permissionManager.finishCurrent(false);
                        }
                    } else {
                        permissionManager.finishCurrent(false);
                    }
                }
            }
            else if ("go".equals(action)) {
                PermissionFlow.getInstance().advance();
            } else if ("permission_overlayer_check".equals(action)) {
                String permission = intent.getStringExtra("permission_name");
                PermissionFlowItem item = PermissionFlow.getInstance().items.get(permission == null ? "" : permission);
                if (item != null) {
                    // Looks the item up again by its own name rather than by the intent's key.
                    getOverlayChecker().item = PermissionFlow.getInstance().items.get(item.name);
                }
                // Polling starts even when no item was found. reportResult then uses an earlier
                // item or logs nothing.
                getOverlayChecker().startCheck();
            } else if ("permission_overlayer_check_stop".equals(action)) {
                getOverlayChecker().scheduleCheck();
            } else if ("permission_usage_check".equals(action)) {
                getUsageChecker().startCheck();
            } else if ("permission_usage_check_stop".equals(action)) {
                getUsageChecker().scheduleCheck();
            }

        }

        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    @Override public void onDestroy() {
        if (overlayChecker != null) {
            // Dropping every queued message stops both poll loops and any pending success, so
            // nothing is published after destruction.
            overlayChecker.handler.removeCallbacksAndMessages(null);
        }
        if (usageChecker != null) {
            usageChecker.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override public void onRebind(Intent intent) {
        super.onRebind(intent);
    }



    /**
     * Created once per service instance, so the item and handler queue carry over between start
     * commands.
     */
    OverlayChecker getOverlayChecker() {
        if (overlayChecker == null) {
            overlayChecker = new OverlayChecker(this, permissionManager);
        }
        return overlayChecker;
    }

    UsageChecker usageChecker;

    UsageChecker getUsageChecker() {
        if (usageChecker == null) {
            usageChecker = new UsageChecker(this, permissionManager);
        }
        return usageChecker;
    }

}
