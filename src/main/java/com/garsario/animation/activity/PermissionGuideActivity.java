package com.garsario.animation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dornezo.permission.R;
import com.dornezo.permission.activity.AbsPermissionActivity;
import com.dornezo.permission.view.PermissionFloatWindowView;

/**
 * Shown over the settings page for drawing over other apps: a card naming the switch to turn on,
 * with the page seen through the window. It reports nothing to the flow (the screen that opened
 * the page does) and closes on the first touch release or Back.
 */
public class PermissionGuideActivity extends AbsPermissionActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_flow_layout);
        RelativeLayout container = findViewById(R.id.permission_container_layout);
        container.addView(new PermissionFloatWindowView(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishOnce();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackKey() {
        finishOnce();
    }
}
