/*
 * A LinearLayout driving a RippleEffect the same way: each touch goes to the effect first, and
 * onDraw paints the overlay under the children. While the ripple is active, performClick only
 * records the click.
 */
package com.qihoo360.mobilesafe.ui.common.ripplelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CommonRippleLinearLayout extends LinearLayout {

    private final RippleEffect rippleEffect;

    public CommonRippleLinearLayout(Context context) {
        this(context, null);
    }

    public CommonRippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this the ripple would never be painted.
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
