package com.dornezo.permission.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornezo.permission.R;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

public class PermissionDialogActivity extends AbsPermissionActivity {
    private static final String DIALOG_TAG = PermissionDialogActivity.class.getSimpleName();
    private Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(DIALOG_TAG, "onCreate");
        try {
            // If building or showing the dialog throws, the flow still gets a done (400, 1) and
            // the screen closes, so it does not stall.
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
            sendDone(400, 1);
            finishOnce();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentItem != null) {
            // Names are compared case-insensitively. Any item other than these two logs nothing.
            if ("hint-first".equalsIgnoreCase(currentItem.name)) {
                FirstStartStats.logEvent("main_perm_prompt_show");
            } else if ("retry".equalsIgnoreCase(currentItem.name)) {
                FirstStartStats.logEvent("main_perm_retry_prompt_show");
            }
        }
    }

    /**
     * flag: 1 = button, 2 = dismiss or activity Back, 3 = dialog Back key.
     */
    void reportPromptClick(int flag) {
        if (currentItem != null) {
            if ("hint-first".equalsIgnoreCase(currentItem.name)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("method", String.valueOf(flag));
                FirstStartStats.logEventMap("main_perm_prompt_click", map);
            } else if ("retry".equalsIgnoreCase(currentItem.name)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("method", String.valueOf(flag));
                FirstStartStats.logEventMap("main_perm_retry_prompt_click", map);
            }
        }
    }

    private void showDialog() {
        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        if (TextUtils.isEmpty(msg)) {
            // Used only when the "msg" extra is null or empty.
            msg = "TestUser@Example";
        }
        String bt = intent.getStringExtra("bt");
        if (TextUtils.isEmpty(bt)) {
            bt = "Got it";
        }
        final Dialog dialog = buildDialog(this, msg, bt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every close path sends the same done (400, 1). Because sendDone and finishOnce
                // are one-shot, only the path that runs first reports its flag.
                sendDone(400, 1);
                if (finishOnce()) {
                    reportPromptClick(1);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Left empty because a cancelled dialog is also dismissed, and the dismiss
                    // listener does the work.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sendDone(400, 1);
                        if (finishOnce()) {
                            reportPromptClick(2);
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            sendDone(400, 1);
                            if (finishOnce()) {
                                reportPromptClick(3);
                            }
                        }
                        // Returning false lets the dialog still handle Back and cancel. The
                        // resulting dismiss then finds both one-shots already used.
                        return false;
                    }
                })
                .create();
        // A touch outside cancels the dialog, which ends up in the dismiss path with flag 2.
        mDialog = dialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns the builder rather than a dialog so callers can attach listeners before create().
     * The button lives in the custom view, so a click does not dismiss the dialog by itself.
     */
    public static AlertDialog.Builder buildDialog(final Context context, String msg, String btTitle, View.OnClickListener l) {
        AlertDialog.Builder bb = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.home_permission_dialog_layout, null);
        bb.setView(contentView);

        TextView tvMsg = (TextView) contentView.findViewById(R.id.home_permission_dialog_msg);
        tvMsg.setText(msg);

        Button btPost = (Button) contentView.findViewById(R.id.home_permission_dialog_post_btn);
        btPost.setText(btTitle);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.home_permission_dialog_title);
        tvTitle.setText(R.string.home_permission_dialog_title);

        btPost.setOnClickListener(l);

        return bb;
    }

    @Override
    public void onBackKey() {
        // Only reports. It neither sends done nor finishes.
        reportPromptClick(2);
    }
}
