/*
 * Shows a feedback dialog, checks the text and optional email, and sends them through GameMeApi.
 * It shows the caller's progress dialog when the request starts and dismisses it on the result,
 * then shows a toast and logs an event marking the result as success or failure. The same
 * singleton also reads and clears the locked state of a package's supply groups through
 * DataManager. GameLauncher uses isLocked when it decides whether to flag a game.
 */
package material.com.top.ui.main.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.repository.cloud.ApiCallbacks;
import com.garsario.data.repository.cloud.GameMeApi;
import com.garsario.data.repository.cloud.GameMeApiException;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;
import java.util.List;

import material.com.base.util.EmailValidator;
import material.com.base.util.ToastUtil;
import material.com.top.R;

public class FeedbackHelper {

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes sure only one instance is built, with no explicit locking.
     */
    private static final class SingletonHolder {
        private static final FeedbackHelper instance = new FeedbackHelper();
    }

    public static FeedbackHelper getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * The dialog argument is an optional progress indicator that the request callbacks show and
     * dismiss; passing null skips it. The activity backs the dialog, the keyboard and every toast,
     * so it must still be alive when the callbacks run.
     */
    public void showFeedbackDialog(Activity activity, Dialog dialog) {
        FirstStartStats.logEventPair("main_home_feedback_click", "");
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.tip_dialog);
        builder.setTitle(R.string.setting_feedbacks_title);
        View messageView = LayoutInflater.from(activity).inflate(
                R.layout.feedbacks_dialog_content_view, null);
        EditText mContent = messageView
                .findViewById(R.id.feedbacks_dialog_content);
        final EditText mEmail = messageView
                .findViewById(R.id.feedbacks_dialog_email);
        // Focus and the soft keyboard are moved in onShow, because the dialog window does not
        // exist until it is shown.
        mContent.clearFocus();
        builder.setView(messageView);

        TextInputLayout inputLayout = messageView.findViewById(R.id.feedbacks_dialog_content_inputlayout);
        // The counter only displays the length against 2000; it does not cut the text, so longer
        // content still passes the checks below.
        inputLayout.setCounterEnabled(true);
        inputLayout.setCounterMaxLength(2000);
        // the positive button gets its own listener after show() so it can keep the dialog open
        builder.setPositiveButton(R.string.feedbacks_dialog_sure,
                null);
        // The listener only logs the event, and AlertDialog closes itself after a stock button's
        // listener runs. Cancelling by tapping outside skips this listener, so no cancel event is
        // logged.
        builder.setNegativeButton(R.string.feedbacks_dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FirstStartStats.logEventPair("main_feed_back_canlce_click", "");
                    }
                });
        final AlertDialog feedbackDialog = builder.create();
        feedbackDialog.setCanceledOnTouchOutside(true);
        feedbackDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the buttons only once the dialog has been shown, so
                // recolouring has to happen here.
                AlertDialog dlg = (AlertDialog) dialog;
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.commen_yellow_131));
                dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.text_color_transparent_70));
                mContent.requestFocus();
                // The service can be null, and in that case the keyboard is simply not opened.
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(mContent, 0);
                }
            }
        });
        feedbackDialog.show();
        final Display d = activity.getWindowManager().getDefaultDisplay();
        // The layout can only be set after show(). The width is 90% of the display: 1080 px gives
        // 972.
        int width = (int) (d.getWidth() * .9);
        feedbackDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a plain View listener here replaces AlertDialog's handler that closes the
        // dialog, so the early returns below keep the dialog open for correction.
        Button button = feedbackDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mContent.getText().toString();
                String email = mEmail.getText().toString();
                // TextUtils.isEmpty only checks for zero length, so content made only of spaces is
                // accepted.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(activity, R.string.feedbacks_content_null_warn, Toast.LENGTH_SHORT);
                    return;
                }
                // Email is optional. It is validated only when something was typed, so an empty
                // field passes.
                if (!TextUtils.isEmpty(email) && !EmailValidator.isValid(email)) {
                    ToastUtil.show(activity, R.string.feedbacks_email_invalid, Toast.LENGTH_SHORT);
                    return;
                }
                // The input dialog closes before the request, and from then on the progress dialog
                // shows that work is going on.
                feedbackDialog.dismiss();
                GameMeApi.sendFeedback(content, "" + email, new ApiCallbacks.Callback<String>() {
                    @Override
                    public void onStart() {
                        if (dialog != null) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Both result callbacks post to the UI thread before they touch the dialog
                        // or show a toast.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToastUtil.show(activity, R.string.feedbacks_success, Toast.LENGTH_SHORT);
                                HashMap<String, String> map = new HashMap<>();
                                // In this event, "0" marks a sent feedback and "1" a failed one
                                // (see onError).
                                map.put("is_success", "0");
                                FirstStartStats.logEventMap("main_feed_back_confirm_click", map);
                            }
                        });
                    }

                    @Override
                    public void onError(final GameMeApiException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ToastUtil.show(activity, R.string.feedbacks_failed, Toast.LENGTH_SHORT);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("is_success", "1");
                                FirstStartStats.logEventMap("main_feed_back_confirm_click", map);
                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Returns true as soon as a group has locked == 1. Any other value counts as unlocked, and a
     * null or empty list gives false.
     */
    public boolean isLocked(String packageName) {
        List<SupplyGroupEntity> groupEntities = DataManager.getInstance().getSupplyGroups(packageName);
        if (groupEntities != null) {
            for (SupplyGroupEntity entity : groupEntities) {
                if (entity.getLocked() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each locked group (locked == 1) is set to 0 and saved with its own update call. Groups with
     * other values are left alone, and a null list does nothing.
     */
    public void unlockSupply(String packageName) {
        List<SupplyGroupEntity> groupEntities = DataManager.getInstance().getSupplyGroups(packageName);
        if (groupEntities == null) {
            return;
        }
        for (SupplyGroupEntity entity : groupEntities) {
            if (entity.getLocked() == 1) {
                entity.setLocked(0);
                DataManager.getInstance().updateSupplyGroup(entity);
            }
        }
    }
}
