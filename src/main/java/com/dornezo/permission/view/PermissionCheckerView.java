package com.dornezo.permission.view;

import android.content.Context;
import android.view.View;

/**
 * The 2x2 window PermissionFlowService adds to probe whether overlays may be drawn.
 */
public class PermissionCheckerView extends View {

    public PermissionCheckerView(Context context) {
        super(context);
    }
}
