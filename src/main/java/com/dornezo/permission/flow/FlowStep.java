/*
 * Base for permission flow steps. It pairs a PermissionFlowItem, whose id counts the remaining
 * attempts, with an optional StepAction, an optional Finisher that runs after the action, and a
 * Checker that subclasses may set or bypass by overriding checkPassed.
 */
package com.dornezo.permission.flow;

import com.dornezo.permission.PermissionFlow;
import com.dornezo.permission.model.PermissionFlowItem;

public abstract class FlowStep {

    public PermissionFlowItem item;
    public StepAction action;
    private Finisher finisher;
    protected Checker checker;

    public FlowStep(PermissionFlowItem item) {
        this.item = item;
    }

    public boolean canSkip() {
        return checkPassed() || item.id <= 0;
    }

    /**
     * With id 2, two runs return true and leave id at 0, and a third run makes it -1 and returns
     * false without launching anything. An exception from the action is swallowed, skips the
     * finisher, and still returns true.
     */
    public boolean run() {
        // each run consumes one remaining attempt
        item.id--;
        if (item.id >= 0) {
            item.times++;
            try {
                if (action != null) {
                    PermissionFlow.getInstance().appendLog("action-" + this.getClass().getSimpleName() + " :");
                    action.execute();

                    if (finisher != null) {
                        finisher.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    public boolean checkPassed() {
        return checker != null && checker.check(item);
    }

    protected void setFinisher(Finisher finisher) {
        this.finisher = finisher;
    }

    public interface Checker {
        boolean check(PermissionFlowItem item);
    }

    public interface Finisher {
        void finish();
    }

}
