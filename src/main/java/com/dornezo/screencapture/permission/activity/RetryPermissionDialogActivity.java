/*
 * Shows a retry prompt as a dialog in its own activity and turns each way out of it into a done
 * report and a finish. The two views from buildRetryDialog, the dismiss listener and the dialog's
 * back key each call sendDone(400, 1) and then finishOnce. They record reportClick only when
 * finishOnce returns true, with method 1 for either view, 2 for dismissal or onBackKey, and 3 for
 * the dialog's back key. The inherited currentItem's name decides whether events go under the
 * first-hint names or the retry names.
 */
package com.dornezo.screencapture.permission.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.dornezo.report.FirstStartStats;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.R;

import java.util.HashMap;

/**
 * 重试提示
 */
public class RetryPermissionDialogActivity extends BasePermissionActivity {
    
    private static final String TAG = RetryPermissionDialogActivity.class.getSimpleName();
    private Dialog mDialog;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service start this activity,
     * and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RetryPermissionDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        // If the dialog can't be built or shown, the activity still sends the same done result as
        // the buttons and finishes, so it never stays open without a dialog.
        try {
            showRetryDialog();
        } catch (Exception e) {
            e.printStackTrace();
            sendDone(400, 1);
            finishOnce();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(currentItem != null) {
            if("hint-first".equalsIgnoreCase(currentItem.name)) {
                FirstStartStats.logEvent("main_perm_prompt_show");
            } else if("retry".equalsIgnoreCase(currentItem.name)) {
                FirstStartStats.logEvent("main_perm_retry_prompt_show");
            }
        }
    }

    /**
     * Sends method as a string parameter on the click event chosen by currentItem's name; with a
     * null item or any other name, nothing is sent.
     */
    void reportClick(int method) {
        if(currentItem != null) {
            if("hint-first".equalsIgnoreCase(currentItem.name)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("method", String.valueOf(method));
                FirstStartStats.logEventMap("main_perm_prompt_click", params);
            } else if("retry".equalsIgnoreCase(currentItem.name)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("method", String.valueOf(method));
                FirstStartStats.logEventMap("main_perm_retry_prompt_click", params);
            }
        }
    }

    @Override
    public void onBackKey() {
        reportClick(2);
    }

    private void showRetryDialog() {
        Dialog dialog = buildRetryDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("pkg", CaptureFacade.getInstance().getCurrentPackage());
                FirstStartStats.logEventMap("main_feature_storagepern1_click_retry", params);

                sendDone(400, 1);
                // The click is counted only when this finishOnce call returns true; the dismiss
                // below then fires the dismiss listener, which sends done again.
                if (finishOnce()) {
                    reportClick(1);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }, new View.OnClickListener() {
            // The close view takes the same steps as the retry view, so both log the same retry
            // event and method 1.
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("pkg", CaptureFacade.getInstance().getCurrentPackage());
                FirstStartStats.logEventMap("main_feature_storagepern1_click_retry", params);

                sendDone(400, 1);
                if (finishOnce()) {
                    reportClick(1);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancel needs no work here: a cancel, such as a touch outside, ends in dismissal, and
            // the dismiss listener sends the done result.
            @Override
            public void onCancel(DialogInterface dialog) {
                // do nothing
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This also runs after a button has dismissed the dialog, so one exit can call
                // sendDone twice.
                sendDone(400, 1);
                if(finishOnce()) {
                    reportClick(2);
                }
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    sendDone(400, 1);
                    if (finishOnce()) {
                        reportClick(3);
                    }
                }
                // Returning false leaves the key unconsumed, so the dialog's default back handling
                // still cancels and dismisses it.
                return false;
            }
        }).create();
        mDialog = dialog;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    /**
     * Returns the builder, not a dialog, so callers can add listeners before create; the exit
     * listener goes on close_view and the retry listener on retry_view.
     */
    public static AlertDialog.Builder buildRetryDialog(Context context, View.OnClickListener retryClickListener,
                                                       View.OnClickListener exitClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.dialog_retry, null);
        builder.setView(contentView);

        View exitView = contentView.findViewById(R.id.close_view);
        exitView.setOnClickListener(exitClickListener);

        View retryView = contentView.findViewById(R.id.retry_view);
        retryView.setOnClickListener(retryClickListener);
        return builder;
    }
}
