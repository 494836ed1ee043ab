/*
 * A RelativeLayout wired to a RippleEffect. Each touch event reaches the effect before normal
 * dispatch, and onDraw paints the overlay before the children. A click made while the ripple is
 * active is only recorded and runs once the fade ends.
 */
package com.qihoo360.mobilesafe.ui.common.ripplelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CommonRippleRelativeLayout extends RelativeLayout {

    private final RippleEffect rippleEffect;

    public CommonRippleRelativeLayout(Context context) {
        this(context, null);
    }

    public CommonRippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so onDraw runs for this ViewGroup and the ripple appears; the three-argument
        // constructor repeats the setup.
        setWillNotDraw(false);
        rippleEffect = new RippleEffect(this);
    }

    public CommonRippleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        rippleEffect = new RippleEffect(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        rippleEffect.handleTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rippleEffect.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        if (rippleEffect.isActive()) {
            rippleEffect.recordClick();
            return true;
        } else {
            return super.performClick();
        }
    }
}
