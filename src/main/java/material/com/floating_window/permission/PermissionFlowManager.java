/*
 * A process-wide singleton that runs queued permission steps one at a time. start resets state and
 * enqueues the configured steps. processNext takes the head step and skips, launches or drops it,
 * and finishCurrent removes or requeues the current step and moves straight on. When the queue is
 * empty, the done callback receives the combined pass result. The items map is shared with the
 * factory and the activities.
 */
package material.com.floating_window.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionFlowManager {

    private Deque<FlowStep> flows = new ArrayDeque<>(4);
    public ConcurrentHashMap<String,PermissionFlowItem> items = new ConcurrentHashMap<>();
    /**
     * Starts true and is lowered only on the skip path in processNext.
     */
    private volatile boolean allGranted = true;

    private PermissionFlowManager() {
    }

    public void enqueue(FlowStep action) {
        flows.addFirst(action);
        items.put(action.item.name,action.item);
    }

    public void reset() {
        allGranted = true;
        log = new StringBuffer();
        flows.clear();
        items.clear();
    }

    public static PermissionFlowManager getInstance() {
        return SingletonHolder.instance;
    }

    private FlowStep currentFlow;

    /**
     * Null until the first reset, so appendLog calls made before start are dropped.
     */
    private StringBuffer log;

    public void appendLog(String msg){
        if(log != null){
            log.append(msg);
            log.append("\n");
        }
    }
    public static class SingletonHolder {
        /**
         * The holder idiom creates the instance when getInstance first touches this nested class.
         */
        static final PermissionFlowManager instance = new PermissionFlowManager();
    }

    private PermissionFlow.DoneCallback doneCallback;

    private PermissionFlow.IntentCallback intentCallback;
    public void setDoneCallback(PermissionFlow.DoneCallback callback) {
        this.doneCallback = callback;
    }

    public synchronized boolean processNext() {
        currentFlow = flows.peekFirst();
        if (currentFlow == null) {
            try{
                Log.e("ALLDONE","AllDONE::::"+log);
                if (doneCallback != null) {
                    doneCallback.onDone(allGranted);
                }
                if(intentCallback != null){
                    intentCallback.onIntent(PermissionManager.getInstance().pendingIntent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        if (currentFlow.canSkip()) {
            allGranted = currentFlow.checkPassed() && allGranted;
            finishCurrent(true);
            return false;
        }

        // A true run leaves the step as current and returns; the queue advances only when
        // finishCurrent is called for it.
        if (currentFlow.run()) {
            return true;
        } else {
            finishCurrent(true);
            return false;
        }
    }
    public synchronized void finishCurrent(boolean success) {
        if (currentFlow != null) {
            PermissionFlowItem item = items.get(currentFlow.item.name);
            Log.e("DENY","DONE::::"+item);
            if (success) {
                PermissionFlowManager.getInstance().appendLog("done-ok-"+currentFlow+" :"+item);
                flows.remove(currentFlow);
            } else {
                PermissionFlowManager.getInstance().appendLog("done-failed-"+currentFlow+" :"+item);
                flows.remove(currentFlow);
                // A failed step moves to the tail, so [A, B] with A failing becomes [B, A]; a lone
                // failing step is run again at once.
                flows.addLast(currentFlow);
            }
        }
        currentFlow = null;
        // Recurses under the same reentrant lock, so a chain of skippable steps nests one call
        // deeper per step.
        processNext();
    }

    public static void start(@Nullable Class next, @NonNull PermissionFlow config) {
        PermissionFlowManager instance = PermissionFlowManager.getInstance();
        instance.reset();
        for (FlowStep item : config.getFlows()) {
            instance.enqueue(item);
        }
        instance.setDoneCallback(config.getDoneCallback());
        instance.processNext();
    }
}
