/*
 * Guide view for the floating-window permission. It inflates its layout through the base class
 * and, when CapturePermissionHelper's device check returns true, replaces the title with a
 * device-specific string. It starts no work, so release has nothing to stop.
 */
package com.dornezo.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dornezo.permission.check.CapturePermissionHelper;
import com.dornezo.permission.R;

public class PermissionFloatWindowView extends PermissionBaseView {
    public PermissionFloatWindowView(Context context) {
        super(context);
    }

    public PermissionFloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override void onViewCreated() {
        // The layout must contain this TextView, or setText below fails when the device check
        // passes.
        TextView titleView = (TextView) findViewById(R.id.permission_guide_float_title);
        if (CapturePermissionHelper.isXiaomiDevice()) {
            titleView.setText(R.string.permission_guide_float_title_xiaomi);
        }
    }

    @Override int getLayoutRes() {
        return R.layout.permission_flow_float_layout;
    }

    @Override
    public void release() {

    }
}
