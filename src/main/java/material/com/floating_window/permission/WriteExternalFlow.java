/*
 * A flow step for write access that launches WriteExternalStepFlow and checks the grant against
 * the application context. It is skipped when access is already granted or when its item's id is
 * zero or below.
 */
package material.com.floating_window.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dornezo.permission.flow.FlowStep;
import com.dornezo.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteExternalFlow extends FlowStep {
    public WriteExternalFlow(PermissionFlowItem item) {
        super(item);
        action = new WriteExternalStepFlow(item);
    }

    @Override
    public boolean canSkip() {
        return item.id <= 0 || checkPassed();
    }

    @Override
    public boolean checkPassed() {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED ;
    }
}
