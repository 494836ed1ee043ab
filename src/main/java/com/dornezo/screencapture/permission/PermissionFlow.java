/*
 * Runs one shared queue of permission FlowSteps one at a time and reports to the listeners when
 * the queue empties. start resets the singleton, enqueues the configured steps, installs the
 * listeners and calls processNext. A step either finishes at once, or returns true from run and
 * must later call finishCurrent. finishCurrent removes or requeues the step and calls processNext
 * again. Because enqueue pushes to the front, steps run in the reverse of config order.
 */
package com.dornezo.screencapture.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.permission.request.PermissionManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionFlow {

  /**
   * The front of the deque is the next step to run; a failed step is moved to the back.
   */
  private Deque<FlowStep> pending = new ArrayDeque<>(4);

  /**
   * Keyed by item name, so a later step with the same name replaces the earlier entry here while
   * both stay in pending.
   */
  public ConcurrentHashMap<String, PermissionFlowItem> items = new ConcurrentHashMap<>();

  private FlowStep currentItem;

  // Passed to the completion listener once all steps are done.
  private volatile boolean allSucceeded = true;

  private PermissionFlowConfig.CompletionListener completionListener;
  private PermissionFlowConfig.ResultListener resultListener;
  private StringBuffer log;

  private PermissionFlow() {
  }

  public void enqueue(FlowStep flowItem) {
    // Pushing to the front reverses the input: config steps A, B, C run as C, B, A.
    pending.addFirst(flowItem);
    items.put(flowItem.item.name, flowItem.item);
  }

  /**
   * Must run before a new flow, because it also creates the log buffer; appendLog does nothing
   * while log is still null.
   */
  public void reset() {
    allSucceeded = true;
    log = new StringBuffer();
    pending.clear();
    items.clear();
  }

  public static PermissionFlow getInstance() {
    return PermissionFlow.Holder.INSTANCE;
  }

  public void appendLog(String message) {
    if (log != null) {
      log.append(message);
      log.append("\n");
    }
  }

  public void setCompletionListener(PermissionFlowConfig.CompletionListener completionListener) {
    this.completionListener = completionListener;
  }

  public void setResultListener(PermissionFlowConfig.ResultListener resultListener) {
    this.resultListener = resultListener;
  }

  /**
   * Returns true when the queue is empty or a step is still running asynchronously. Returns false
   * when the step finished here, by which time finishCurrent has already recursed into the
   * following steps.
   */
  synchronized public boolean processNext() {
    currentItem = pending.peekFirst();
    if (currentItem == null) {
      try {
        Log.e("ALLDONE", "AllDONE::::" + log);
        if (completionListener != null)
          completionListener.onComplete(allSucceeded);
        if (resultListener != null)
          resultListener.onResult(PermissionManager.getInstance().pendingIntent);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }

    // Steps that can be skipped are finished right away.
    if (currentItem.canSkip()) {
      // Only skipped steps can clear the success flag, and once false it stays false until reset.
      allSucceeded = currentItem.checkPassed() && allSucceeded;
      finishCurrent(true);
      return false;
    }


    // If the FlowStep is executed asynchronously,
    // it will notify PermissionFlow when it is done.
    // Otherwise, finish it here.
    if (currentItem.run()) {
      return true;
    }

    // Simply assume the FlowStep has done its action successfully.
    finishCurrent(true);
    return false;
  }

  /**
   * With false, the step goes to the back so the other steps run before it is tried again; if it
   * is the last step left, it is retried at once. Synchronization is re-entrant, so the call back
   * into processNext proceeds on the same thread.
   */
  synchronized public void finishCurrent(boolean ended) {
    if (currentItem != null) {
      PermissionFlowItem i = items.get(currentItem.item.name);
      Log.e("DENY", "DONE::::" + i);
      if (ended) {
        getInstance().appendLog("done-ok-" + currentItem + " :" + i);
        pending.remove(currentItem);
      } else {
        // We want to move the current item back in line.
        getInstance().appendLog("done-failed-" + currentItem + " :" + i);
        pending.remove(currentItem);
        pending.addLast(currentItem);
      }
    }
    currentItem = null;
    processNext();
  }

  public static void start(@Nullable Class destOnSuccess,
                           @NonNull PermissionFlowConfig config) {

    PermissionFlow flow = PermissionFlow.getInstance();
    flow.reset();

    // Add FlowItems
    for (FlowStep item : config.getItems()) {
      flow.enqueue(item);
    }

    // Add completion and result listeners
    flow.setCompletionListener(config.getCompletionListener());
    flow.setResultListener(config.getResultListener());
    // Start processing the list
    flow.processNext();
  }

  public static class Holder {
    static final PermissionFlow INSTANCE = new PermissionFlow();
  }
}
