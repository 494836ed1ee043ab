/*
 * Help-overlay flow step that always counts as passed, so canSkip is always true. Calling run
 * directly still launches the guide activity.
 */
package com.dornezo.permission.flow.check;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.launch.GuideLaunch;
import com.dornezo.permission.model.PermissionFlowItem;

public class HelpOverlayCheck extends FlowStep {

    public HelpOverlayCheck(PermissionFlowItem item) {
        super(item);

        action = new GuideLaunch(item);
    }

    @Override
    public boolean checkPassed() {
        return true;
    }
}
