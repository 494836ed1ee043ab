/*
 * Base for overlay views that close by gesture: an upward fling on the top area or a tap on the
 * background calls the subclass's dismiss(). Each constructor creates a fling detector that uses
 * the system touch slop. A subclass must pass its inflated layout to setViews(), which needs views
 * with the ids top_view and bg_view, to attach the detector and the tap handler.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import material.com.floating_window.R;

public abstract class BaseTopGestureView extends FrameLayout {
    View topView;
    GestureDetectorCompat gestureDetector;
    /**
     * System touch slop in pixels, scaled for screen density; an upward fling must travel farther
     * than this to dismiss the view.
     */
    float touchSlop;
    public BaseTopGestureView(@NonNull Context context) {
        super(context);
        initGesture();
    }

    public BaseTopGestureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public BaseTopGestureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // an upward fling dismisses the view
                if (e1.getY() - e2.getY() > touchSlop) {
                    // Example: a fling from y=400 to y=350 gives 50, which is above a slop of 24,
                    // so the view is dismissed. A downward fling gives a negative value and never
                    // dismisses.
                    dismiss();
                }
                return false;
            }
        });
    }

    protected void setViews(View view) {
        topView = view.findViewById(R.id.top_view);
        topView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector, and returning true keeps the rest of the
                // gesture coming to this view. The onDown result is ignored here, so returning
                // false there does not stop the fling from being seen.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        view.findViewById(R.id.bg_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public abstract void dismiss();
}
