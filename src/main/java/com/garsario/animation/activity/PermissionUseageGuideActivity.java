package com.garsario.animation.activity;

import android.content.Context;
import android.content.Intent;

import com.dornezo.permission.activity.PermissionHelperOverlayActivity;

/**
 * Shown over the usage access settings page: the hand turning on this app's switch in a settings
 * list. It reports nothing to the flow and closes on the first touch release or Back.
 */
public class PermissionUseageGuideActivity extends PermissionHelperOverlayActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionUseageGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }
}
