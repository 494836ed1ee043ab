/*
 * Maps a permission name to its step, here only "write" compared case-insensitively. It registers
 * the new step's item in the manager's shared map under the name as given, where
 * BasePermissionActivity later finds it.
 */
package material.com.floating_window.permission;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.flow.StepFactory;
import com.dornezo.permission.model.PermissionFlowItem;

public class PermissionFlowFactory implements StepFactory<FlowStep> {

    @Override
    public FlowStep create(String permissionName,int permissionType) {
        return  createFlow(permissionName,permissionType);
    }

    public FlowStep createFlow(String permissionName, int permissionType) {
        FlowStep flow = null;
        // Any other name yields null and registers nothing.
        if ("write".equalsIgnoreCase(permissionName)) {
            PermissionFlowItem item = new PermissionFlowItem(permissionType, permissionName);
            flow = new WriteExternalFlow(item);
        }
        if (flow != null) {
            PermissionFlowManager.getInstance().items.put(permissionName,flow.item);
        }
        return flow;
    }
}
