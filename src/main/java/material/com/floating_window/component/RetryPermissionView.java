/*
 * A FrameLayout overlay shell that keeps a RetryPermissionListener and, like the other overlay
 * views, returns its own WindowManager.LayoutParams field from getLayoutParams in place of frame
 * layout params.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class RetryPermissionView extends FrameLayout {

    private static final String TAG = "RetryPermissionView";

    WindowManager.LayoutParams layoutParams;
    RetryPermissionListener listener;

    private boolean attached = false;

    public RetryPermissionView(@NonNull Context context) {
        super(context);
    }

    public RetryPermissionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RetryPermissionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setListener(RetryPermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Hands out the window params field, not the parent layout's params, so callers get the values
     * needed to add this view through WindowManager.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    public interface RetryPermissionListener {

    }
}
