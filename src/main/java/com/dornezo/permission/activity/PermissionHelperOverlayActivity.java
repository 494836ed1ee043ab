/*
 * Shows a PermissionHelperOverlayView inside the layout's container and closes via finishOnce on
 * the first touch release or cancel, or on a back press; the view is released in onDestroy.
 */
package com.dornezo.permission.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dornezo.permission.R;
import com.dornezo.permission.view.PermissionBaseView;
import com.dornezo.permission.view.PermissionHelperOverlayView;

public class PermissionHelperOverlayActivity extends AbsPermissionActivity {

    private RelativeLayout container;
    private PermissionBaseView overlayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_flow_layout);
        container = findViewById(R.id.permission_container_layout);
        // Created just before addOverlayView, so its null check passes here.
        overlayView = new PermissionHelperOverlayView(this);
        addOverlayView();
    }

    private void addOverlayView() {
        if (overlayView != null)
            container.addView(overlayView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only touches that no view consumes reach here. Closing on UP or CANCEL rather than DOWN
        // lets the gesture finish first.
        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            finishOnce();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        if (overlayView != null) {
            // release is called whenever the view exists, before the base teardown.
            overlayView.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true, so finishOnce replaces the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOnce();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
