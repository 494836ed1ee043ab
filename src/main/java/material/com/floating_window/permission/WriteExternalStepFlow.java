/*
 * A launch step whose intent opens PermissionFlowWriteExternalActivity from the application
 * context, relying on the NEW_TASK flag that createIntent sets.
 */
package material.com.floating_window.permission;

import android.content.Intent;

import com.dornezo.permission.flow.launch.LaunchStep;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteExternalStepFlow extends LaunchStep {
    public WriteExternalStepFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent buildIntent() {
        return PermissionFlowWriteExternalActivity.createIntent(BaseApplication.getInstance());
    }




}
