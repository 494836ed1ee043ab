/*
 * Shows a full-screen overlay asking whether to exit the target app, with cancel and exit buttons
 * that report to ExitAlertListener. show() inflates it once and builds the question from a string
 * resource plus the name of the package given by FloatWindowProvider.getCurrent(), with that name
 * coloured yellow. It then creates the window parameters that getLayoutParams() returns, which
 * stay null until show() has run.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornezo.permission.check.DisplayUtils;

import material.com.base.util.AppInstallChecker;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;

public class ExitAlertView extends FrameLayout {
    private static final String TAG = "ExitAlertView";
    ExitAlertListener listener;
    private boolean initialized = false;
    WindowManager.LayoutParams layoutParams;

    public ExitAlertView(@NonNull Context context) {
        super(context);
    }

    public ExitAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (initialized) {
            return;
        }
        initialized = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_exit, null);
        // Both handlers read listener at click time, so setListener() can come before or after
        // show().
        view.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        view.findViewById(R.id.exit_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
        TextView exitTextView = view.findViewById(R.id.exit_text);
        String appName = AppInstallChecker.getAppName(getContext(),FloatWindowProvider.getCurrent().getTargetPackage());
        // Uses "the game" when the name lookup gives null or an empty string.
        if(appName == null || appName.equalsIgnoreCase("")){
            appName = "the game";
        }
        String exitTextString = getResources().getString(R.string.fw_exit_text);
        // Joins the resource text, a space, the app name and a question mark into one sentence.
        exitTextString = exitTextString + " " + appName + "?";
        SpannableStringBuilder ssb = new SpannableStringBuilder(exitTextString);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.YELLOW);
        String coloredString = getResources().getString(R.string.fw_exit_text);
        // The colour runs from the end of the resource text to just before the final "?". For
        // example, "Exit" plus the name "Chess" gives "Exit Chess?" (11 characters), so indices 4
        // to 10 colour " Chess" and leave "?" plain.
        ssb.setSpan(fcs, coloredString.length(), exitTextString.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitTextView.setText(ssb);
        addView(view);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Match-parent size with top gravity makes the overlay cover the whole screen from the top
        // edge.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP;
    }

    public interface ExitAlertListener {
        void onCancel();
        void onExit();
    }

    public void setListener(ExitAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
