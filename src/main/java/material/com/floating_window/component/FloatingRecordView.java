/*
 * Shows a draggable floating window with a recording time label, a blinking dot and a stop button,
 * and remembers where the user left it. attachToWindow must run first: it inflates the layout,
 * wires the stop button and builds the WindowManager params, restoring the saved x_y position or a
 * default offset. dispatchTouchEvent moves the window by each finger step through the same
 * WindowManager. On release it saves the position, and after a real drag it also logs stats events
 * and cancels the gesture for the children. setTime updates the label and schedules one dot
 * toggle, and the stop button reaches the StopListener through onClick.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsario.data.manager.SaveGameManager;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.report.FirstStartStats;
import material.com.base.util.DensityUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;

import java.util.HashMap;

public class FloatingRecordView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "FloatingRecordView";

    private View contentView;
    private LinearLayout parentView;
    private ImageView dotView;
    private TextView timeView;
    private LinearLayout stopView;

    /**
     * Set by attachToWindow; the touch handler moves the window through this manager with these
     * params, so both must be set before any touch event arrives.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Null until setListener is called; onClick then ignores stop taps.
     */
    private StopListener listener;

    public FloatingRecordView(@NonNull Context context) {
        super(context);
    }

    public FloatingRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingRecordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToWindow(WindowManager windowManager) {
        // Read here rather than in the constructors, so touchSlop stays 0 until this call and any
        // movement at all would count as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        this.windowManager = windowManager;

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_record, null);
        parentView = contentView.findViewById(R.id.floating_record_parent_view);
        dotView = contentView.findViewById(R.id.floating_record_dot);
        timeView = contentView.findViewById(R.id.floating_record_time);
        stopView = contentView.findViewById(R.id.floating_record_stop);
        stopView.setOnClickListener(this);
        addView(contentView);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside this small window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // With START|TOP gravity, x and y are pixel offsets from the top-left corner, the same
        // form that is saved on release.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // Restore the last saved position, stored as "x_y"
        String string = PrefsHelper.getString(getContext(), "location_floating_record", "");
        // A saved value "120_340" gives x=120 and y=340; with nothing saved the window starts 155
        // dp from the left and 36 dp from the top.
        if (!TextUtils.isEmpty(string) && string.contains("_")) {
            String[] split = string.split("_");
            layoutParams.x = Integer.parseInt(split[0]);
            layoutParams.y = Integer.parseInt(split[1]);
        } else {
            layoutParams.x = DensityUtil.dpToPx(getContext(), 155.0F);
            layoutParams.y = DensityUtil.dpToPx(getContext(), 36.0F);
        }
    }

    /**
     * True once the current gesture has moved farther than touchSlop from its down point; reset on
     * each ACTION_DOWN.
     */
    private boolean dragging;

    private float downRawX;
    private float downRawY;
    private float deltaX;
    private float deltaY;
    private float totalDragX;
    private float totalDragY;

    /**
     * Raw screen coordinates of the previous event, so each move applies only the step since the
     * last one.
     */
    private float lastRawX;
    private float lastRawY;
    private int touchSlop;

    /**
     * Reused across drags, so keys put by an earlier drag stay in the map; pkg is only overwritten
     * when a current provider exists.
     */
    private HashMap<String, String> eventParams = new HashMap<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used because the window moves under the finger, which would
                // skew view-relative ones. Example: last raw x 100 and now 104 gives deltaX 4, so
                // the window shifts 4 px right.
                deltaX = event.getRawX() - lastRawX;
                deltaY = event.getRawY() - lastRawY;

                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // The compound assignment narrows the float sum back to int, dropping any fraction
                // of the step.
                layoutParams.x += deltaX;
                layoutParams.y += deltaY;

                // The window follows the finger on every move, including small moves still within
                // the slop.
                windowManager.updateViewLayout(FloatingRecordView.this, layoutParams);

                // Treat the gesture as a drag once it moves beyond the touch slop
                if (!dragging) {
                    // Distance is measured from the down point, not the last event: with slop 8, a
                    // down at y 200 and a move to 210 give 10 > 8, so dragging becomes true and
                    // stays true until the next down.
                    totalDragX = Math.abs(event.getRawX() - downRawX);
                    totalDragY = Math.abs(event.getRawY() - downRawY);
                    if (totalDragX > touchSlop || totalDragY > touchSlop) {
                        if (dragging) {
                            break;
                        }
                        dragging = true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Saved on every release, tap or drag, in the same x_y form that attachToWindow
                // reads back.
                PrefsHelper.putString(getContext(), "location_floating_record", layoutParams.x + "_" + layoutParams.y);

                if (dragging) {
                    if (FloatWindowProvider.getCurrent() != null){
                        eventParams.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    }
                    eventParams.put("pw", "" + SaveGameManager.getInstance().getLoadedCount());
                    eventParams.put("ph", "" + SaveGameManager.getInstance().getSavedCount());
                    eventParams.put("px", "" + layoutParams.x);
                    eventParams.put("py", "" + layoutParams.y);

                    // status is 3 while the parent view is visible and 1 otherwise.
                    if (parentView.getVisibility() == VISIBLE) {
                        eventParams.put("status", "3");
                    } else {
                        eventParams.put("status", "1");
                    }

                    FirstStartStats.logEventMap("main_floating_ball_pos", eventParams);

                    HashMap<String, String> event_params = new HashMap<>();
                    event_params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    FirstStartStats.logEventMap("main_features_recordball_drag", event_params);

                    // A drag is consumed so it does not count as a click
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    return true;
                }

                break;

            default:
                break;
        }

        // Taps and all other events pass through unchanged, so the stop button gets its normal
        // click.
        return super.dispatchTouchEvent(event);
    }

    public void setTime(String time) {
        timeView.setText(time);

        // Each call schedules a single toggle 850 ms later, so calling this once per second flips
        // the dot once per tick.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleDot();
            }
        }, 850);

    }

    public void toggleDot() {
        // Switches between VISIBLE and INVISIBLE rather than GONE, so the dot keeps its space in
        // the layout.
        if (dotView.getVisibility() == VISIBLE) {
            dotView.setVisibility(INVISIBLE);
        } else {
            dotView.setVisibility(VISIBLE);
        }
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onStop();
        }
    }

    public void setListener(StopListener listener) {
        this.listener = listener;
    }

    /**
     * Called on each tap of the stop button.
     */
    public interface StopListener {
        void onStop();
    }
}
