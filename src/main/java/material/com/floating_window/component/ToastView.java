/*
 * Builds a small floating toast, an icon and a line of text, as a view meant to be added directly
 * to the WindowManager. Each constructor runs initView, which inflates the layout and prepares
 * window params placing it 24 dp below the top of the screen, centred horizontally.
 * getLayoutParams hands those window params out, and setText changes the message.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornezo.permission.check.DisplayUtils;
import material.com.base.util.DensityUtil;
import material.com.floating_window.R;

public class ToastView extends FrameLayout {
    TextView textView;
    ImageView imageView;

    WindowManager.LayoutParams layoutParams;
    private boolean initialized=false;

    public ToastView(@NonNull Context context) {
        super(context);

        initView();
    }

    public ToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Guarded by initialized, so a later call does not add the layout twice.
     */
    public void initView(){
        if (initialized)
        {
            return;
        }
        initialized = true;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_toast,null);
        textView = view.findViewById(R.id.text_view);
        imageView = view.findViewById(R.id.image_view);

        addView(view);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        // Offset 24 dp down from the top edge, because gravity below is top-centred.
        layoutParams.y= DensityUtil.dpToPx(getContext(),24.0F);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so the game keeps key input; not touch-modal, so touches outside the
        // toast pass to the windows behind; laid out against the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The window type comes from DisplayUtils, so overlay type choice stays in one place.
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    }



    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(SpannableStringBuilder stringBuilder) {
        textView.setText(stringBuilder);
    }

    /**
     * Returns the window params built in initView, so anyone adding this view to the WindowManager
     * gets the toast placement rather than params from a parent.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
