/*
 * A Button wired to a RippleEffect. Each touch event goes to the effect before normal dispatch,
 * and the overlay is painted before the button's text. A click made while the ripple is active is
 * only recorded. When the fade ends the effect calls performClick again; it is no longer active,
 * so the normal click runs then.
 */
package com.qihoo360.mobilesafe.ui.common.ripplelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

public class CommonRippleButton extends Button {

    private final RippleEffect rippleEffect;

    public CommonRippleButton(Context context) {
        this(context, null);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRippleButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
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

    /**
     * Passed to the effect so the overlay matches a rounded button shape; 0 keeps it rectangular.
     */
    public void setRoundRadius(float roundRadius) {
        rippleEffect.setRoundRadius(roundRadius);
    }

}
