package com.garsario.animation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dornezo.permission.R;

/**
 * Shown over the usage access settings page: the same card, naming the usage access switch. It
 * reports nothing to the flow and closes on the first touch release or Back.
 */
public class PermissionUseageGuideActivity extends PermissionGuideActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionUseageGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.permission_guide_float_title);
        title.setText(R.string.permission_guide_usage_title);
    }
}
