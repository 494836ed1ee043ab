/*
 * Builds flow steps by name for the permission flow and registers each step's item in
 * PermissionFlow.items under that name. BasePermissionActivity later looks the item up there using
 * the "permission_name" extra. Names are matched ignoring case: "write", "capture", "record" and
 * "retry" map to their checkers. Any other name yields null and registers nothing.
 */
package com.dornezo.screencapture.permission.flow;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.StepFactory;
import com.dornezo.permission.model.PermissionFlowItem;
import com.dornezo.screencapture.permission.PermissionFlow;
import com.dornezo.screencapture.permission.flow.check.CaptureChecker;
import com.dornezo.screencapture.permission.flow.check.ChainedWriteChecker;
import com.dornezo.screencapture.permission.flow.check.RecordChecker;
import com.dornezo.screencapture.permission.flow.check.WriteExternalChecker;

/**
 * permission flow Factory
 */

public class PermissionFlowFactory implements StepFactory {
    @Override
    public Object create(String name, int type) {
        // Generic entry point for StepFactory; it returns the same FlowStep that createFlow
        // builds.
        return createFlow(name, type);
    }

    public FlowStep createFlow(String name, int type) {
        FlowStep step = null;
        if ("write".equalsIgnoreCase(name)) {
            // type becomes the item's first constructor argument and name becomes its name. The
            // launcher later sends this exact string back as "permission_name".
            PermissionFlowItem item = new PermissionFlowItem(type, name);
            step = new WriteExternalChecker(item);
        } else if ("capture".equalsIgnoreCase(name)) {
            PermissionFlowItem item = new PermissionFlowItem(type, name);
            step = new CaptureChecker(item);
        } else if ("record".equalsIgnoreCase(name)) {
            PermissionFlowItem item = new PermissionFlowItem(type, name);
            step = new RecordChecker(item);
        } else if ("retry".equalsIgnoreCase(name)) {
            PermissionFlowItem item = new PermissionFlowItem(type, name);
            step = new ChainedWriteChecker(item);
        }
        if (step != null) {
            // The item is keyed by the name exactly as passed, which matches item.name, so a
            // lookup by the launcher's extra finds this item.
            PermissionFlow.getInstance().items.put(name, step.item);
        }
        return step;
    }
}
