/*
 * Builds a permission flow step from a flow name and an attempt cap, then records the step's item
 * in the PermissionFlow singleton's items under that name. Names are matched case-insensitively
 * against nine fixed strings. Each name maps to one FlowStep subclass that pairs a permission
 * check with a launch action. Every branch wraps the same kind of PermissionFlowItem, built from
 * maxTimes and the name.
 */
package com.dornezo.permission.flow;

import com.dornezo.permission.PermissionFlow;
import com.dornezo.permission.flow.check.CaptureCheck;
import com.dornezo.permission.flow.check.ExplainCheck;
import com.dornezo.permission.flow.check.GuideCheck;
import com.dornezo.permission.flow.check.HelpOverlayCheck;
import com.dornezo.permission.flow.check.OverlayCheck;
import com.dornezo.permission.flow.check.RecordCheck;
import com.dornezo.permission.flow.check.RetryCheck;
import com.dornezo.permission.flow.check.UsageCheck;
import com.dornezo.permission.flow.check.WriteCheck;
import com.dornezo.permission.model.PermissionFlowItem;

public class FlowFactory implements StepFactory {
    /**
     * Satisfies the raw StepFactory contract, so callers get a FlowStep typed as Object, or null
     * for an unknown name.
     */
    @Override
    public Object create(String flowName, int maxTimes) {
        return createStep(flowName, maxTimes);
    }

    /**
     * Returns null for any name outside the nine handled ones, such as "camera" or a null name,
     * and registers nothing in that case.
     */
    public FlowStep createStep(String flowName, int maxTimes) {
        FlowStep step = null;
        if ("write".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new WriteCheck(item);
        } else if ("capture".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new CaptureCheck(item);
        } else if ("record".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new RecordCheck(item);
        } else if ("retry".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new RetryCheck(item);
        } else if ("overlay".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new OverlayCheck(item);
        } else if ("help-overlay".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new HelpOverlayCheck(item);
        } else if ("hint-first".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new GuideCheck(item);
        } else if ("usage_access".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new UsageCheck(item);
        } else if ("explain".equalsIgnoreCase(flowName)) {
            PermissionFlowItem item = new PermissionFlowItem(maxTimes, flowName);
            step = new ExplainCheck(item);
        }

        // The key is flowName exactly as passed, not lower-cased, so "Write" and "write" build the
        // same kind of step but use different keys.
        if (step != null) {
            PermissionFlow.getInstance().items.put(flowName, step.item);
        }

        return step;
    }
}
