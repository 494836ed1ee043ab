/*
 * A toast-like overlay with a message and an icon, placed 64 dp below the top of the screen and
 * centred horizontally. Each constructor calls initViews, which inflates the layout and builds the
 * window params that getLayoutParams returns. Plain text keeps the current width. Spannable text
 * shrinks the window to the measured text plus padding.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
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

public class RoundToastView extends FrameLayout {


    TextView messageText;
    ImageView iconView;

    WindowManager.LayoutParams layoutParams;

    /**
     * Keeps initViews from inflating and adding the layout twice if it is called again after
     * construction.
     */
    private boolean initialized = false;

    public RoundToastView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public RoundToastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoundToastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        if (initialized) {
            return;
        }

        initialized = true;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_round_toast, null);
        messageText = v.findViewById(R.id.round_text_view);
        iconView = v.findViewById(R.id.round_image_view);
        addView(v);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        // With TOP gravity, y is the offset down from the top edge.
        layoutParams.y = DensityUtil.dpToPx(getContext(), 64);
        layoutParams.width =WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The toast neither takes focus nor blocks touches outside it, and it may be laid out over
        // the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
    }

    /**
     * Leaves the width unchanged: MATCH_PARENT, unless an earlier spannable call narrowed it.
     */
    public void setText(String text) {
        messageText.setText(text);
    }

    public void setText(SpannableStringBuilder text) {
        messageText.setText(text);
        // Width is the text width plus 42 dp of padding. For example, text measuring 200 px at
        // density 2 gives 200 + 84 = 284 px.
        layoutParams.width = (int) measureTextWidth(messageText.getText().toString()) + DensityUtil.dpToPx(getContext(), 42);
    }

    public float measureTextWidth(String text) {
        TextPaint paint = new TextPaint();
        // Measures the plain string with a default paint at 15 sp, so spans and typeface are
        // ignored; at a scaledDensity of 3 the size is 45 px.
        paint.setTextSize(15 * this.getResources().getDisplayMetrics().scaledDensity);
        return paint.measureText(text);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }
}
