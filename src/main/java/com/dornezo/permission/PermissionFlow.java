/*
 * Runs a queue of permission steps as a process-wide singleton. start resets the state, records
 * the calling activity, queues the default steps and starts a service. After that, advance and
 * finishCurrent move through the deque: a finished step is removed, a failed one goes to the back.
 * Once the deque is empty, the app returns to the recorded activity and the done and intent
 * callbacks fire. Both methods lock the same instance and call each other, relying on the lock
 * being re-entrant.
 */
package com.dornezo.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dornezo.permission.flow.FlowFactory;
import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.StepFactory;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.permission.model.PermissionFlowItem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

import material.com.base.app.BaseApplication;
import material.com.base.util.DeviceUtils;

public class PermissionFlow {
    private PermissionCallbacks.BooleanCallback doneCallback;
    private PermissionCallbacks.IntentCallback intentCallback;
    /**
     * The head is the active step. Steps are removed when they finish and requeued at the tail
     * when they fail.
     */
    private Deque<FlowStep> queue = new ArrayDeque<>(4);
    private StringBuffer log;
    private StepFactory<FlowStep> flowBuilder = new FlowFactory();
    public ConcurrentHashMap<String, PermissionFlowItem> items = new ConcurrentHashMap<>();
    /**
     * ANDed with each skipped step's check result. Steps whose run returns false leave it
     * unchanged.
     */
    private volatile boolean allSucceeded = true;
    /**
     * Activity brought back to the front once every step is done.
     */
    public Class activityClass;

    private PermissionFlow() {
    }

    public void reset() {
        allSucceeded = true;
        // A fresh log is created only here, so appendLog ignores messages until the first reset.
        log = new StringBuffer();
        queue.clear();
        items.clear();
    }

    public static PermissionFlow getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        final static PermissionFlow INSTANCE = new PermissionFlow();
    }

    public void addDefaultItems() {
        // Each call pushes onto the front, so the queue runs hint-first, capture, overlay, then
        // retry.
        queue.addFirst(flowBuilder.create("retry", 1));
        queue.addFirst(flowBuilder.create("overlay", 2));
        queue.addFirst(flowBuilder.create("capture", 2));
        queue.addFirst(flowBuilder.create("hint-first", 1));
    }

    public void appendLog(String msg) {
        if (log != null) {
            log.append(msg);
            log.append("\n");
        }
    }

    public void setDoneCallback(PermissionCallbacks.BooleanCallback callback) {
        this.doneCallback = callback;
    }

    public void setIntentCallback(PermissionCallbacks.IntentCallback callback) {
        this.intentCallback = callback;
    }


    public static Intent createIntent(Context context, Class cls) {
        final Intent intent = new Intent(context, cls);
        // NEW_TASK is needed because the caller may be the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    public void returnToStartingActivity() {
        // Skipped on devices that block starting activities from the background.
        if (activityClass != null && !DeviceUtils.blocksBackgroundStart()) {
            BaseApplication.getInstance().startActivity(createIntent(BaseApplication.getInstance(), activityClass));
        }
    }

    public synchronized boolean advance() {
        // The head is only peeked; it leaves the deque later through finishCurrent.
        currentItem = queue.peekFirst();
        // An empty deque means the flow is complete. The method returns true, and callback
        // exceptions are caught so they cannot escape here.
        if (currentItem == null) {
            try {
                Log.e("ALLDONE", "AllDONE::::" + log);
                returnToStartingActivity();
                if (doneCallback != null) {
                    if (DeviceUtils.needsDelayedResult() || DeviceUtils.needsDelayedResume()|| DeviceUtils.needsDelayedFocus()) {
                        // A Handler built with no arguments uses the calling thread's Looper, so
                        // this branch must run on a thread that has one. On the listed devices the
                        // result is delayed by 200 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doneCallback.onDone(allSucceeded);
                            }
                        }, 200);
                    } else {
                        doneCallback.onDone(allSucceeded);
                    }
                }
                if (intentCallback != null) {
                    intentCallback.onIntentResult(PermissionManager.getInstance().pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // A skippable step is not run: its check result is recorded and it is finished as ok,
        // which recurses into the next step.
        if (currentItem.canSkip()) {
            allSucceeded = (currentItem.checkPassed() && allSucceeded);
            finishCurrent(true);
            return false;
        }
        // True means the step is still in progress. Something must later call finishCurrent, or
        // the flow stops here.
        if (currentItem.run()) {
            return true;
        }
        // A step that could not run is still removed as ok, and allSucceeded is not changed.
        finishCurrent(true);
        return false;
    }

    private FlowStep currentItem;

    public synchronized void finishCurrent(boolean ok) {
        if (currentItem != null) {
            // Looks up the step's item by name only for logging; it may be null.
            PermissionFlowItem item = items.get(currentItem.item.name);
            Log.e("DENY", "DONE::::" + item);
            if (ok) {
                PermissionFlow.getInstance().appendLog("done-ok-" + currentItem + " :" + item);
                queue.remove(currentItem);
            } else {
                PermissionFlow.getInstance().appendLog("done-failed-" + currentItem + " :" + item);
                queue.remove(currentItem);
                // remove then addLast moves the failed step to the tail, so every other step runs
                // before it is retried.
                queue.addLast(currentItem);
            }
        }
        currentItem = null;
        // Clearing currentItem before advance lets a re-entrant call see a clean state. This call
        // chain can recurse through many skipped steps.
        advance();
    }


    public static void start(@NonNull final Activity activity, PermissionCallbacks.BooleanCallback callback) {
        PermissionFlow instance = PermissionFlow.getInstance();
        // Reset comes first, so a flow already running loses its queue, items and log.
        instance.reset();
        instance.activityClass = activity.getClass();
        instance.addDefaultItems();
        instance.setDoneCallback(callback);
        final String packageName = activity.getPackageName();
        // The service is addressed by explicit class name in the app's own package, with action
        // "go". The queue and callback are set before it starts.
        ComponentName name = new ComponentName(packageName, "com.dornezo.permission.service.PermissionFlowService");
        Intent intent = new Intent("go");
        intent.setComponent(name);
        BaseApplication.getInstance().startService(intent);

    }

}
