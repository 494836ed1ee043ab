/*
 * Scroll view used only for display. It ignores all touch, slows flings to a quarter of their
 * velocity, can cap its own height, and steps its private Scroller on each computeScroll. Callers
 * move it with scrollBy and set the cap with setHeight.
 */
package com.dornezo.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

public class PermissionScrollView extends ScrollView {

    private Scroller scroller;
    private int height;

    public PermissionScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public PermissionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }


    @Override
    public void fling(int velocityY) {
        // Only a quarter of the fling velocity is used. For example, 4000 px/s becomes 1000.
        super.fling(velocityY / 4);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch event, so neither the view nor its children respond to
        // the user.
        return false;
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {

            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            postInvalidate();
        }

        super.computeScroll();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = heightMeasureSpec;
        if (height != 0) {
            // A nonzero height becomes an AT_MOST limit, so the view is measured no taller than
            // it. A height of 0 keeps the parent's spec.
            spec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, spec);
    }

    public void setHeight(int height) {
        this.height = height;
        // Requests layout so that onMeasure picks up the new cap.
        requestLayout();
    }
}
