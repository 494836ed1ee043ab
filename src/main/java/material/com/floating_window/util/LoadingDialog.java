/*
 * Shows one non-cancelable waiting dialog at a time, held in a static field that show and dismiss
 * share.
 */
package material.com.floating_window.util;

import android.app.Dialog;
import android.content.Context;

import material.com.floating_window.R;

public class LoadingDialog {

    private static Dialog dialog;


    public static void show(Context context) {
        // Any earlier dialog is dismissed first so only one is tracked.
        dismiss();
        try {
            dialog = new Dialog(context, R.style.WaitingDialogTheme);
            dialog.setContentView(R.layout.dialog_waiting);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // dialog is cleared only when it was showing.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
