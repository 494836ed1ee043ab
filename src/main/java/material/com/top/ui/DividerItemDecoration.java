/*
 * Adds a fixed 12-pixel gap after every item of a RecyclerView and fills it with the theme's list
 * divider drawable. getItemOffsets reserves the gap below each item in a vertical list, or to its
 * right in a horizontal one. onDraw paints a strip of the same size into that gap for each
 * attached child, spanning the list's padded width or height.
 */
package material.com.top.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap size in pixels, shared by the offsets and the drawn strips so that the two line up.
     */
    private int dividerSize = 12;
    private int orientation;
    /**
     * Read from android.R.attr.listDivider of the context's theme; null when the theme supplies
     * none, and drawing then skips it.
     */
    private Drawable divider;
    private Paint paint;
    private static final int[] ATTRS = {
            android.R.attr.listDivider
    };
    public DividerItemDecoration(Context context,int orientation) {
        // Only the two RecyclerView orientation constants are accepted; any other value throws
        // IllegalArgumentException.
        if (orientation!=RecyclerView.VERTICAL&&orientation!=RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets a 12 px gap on the side where its strip is drawn:
        // below for VERTICAL, to the right for HORIZONTAL.
        if (orientation==RecyclerView.VERTICAL) {
            outRect.set(0,0,0,dividerSize);
        }else {
            outRect.set(0,0,dividerSize,0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL draws a strip below each child; HORIZONTAL draws one to the right of each
        // child.
        if (orientation==RecyclerView.VERTICAL) {
            drawHorizontalDivider(c, parent);
        }else {
            drawVerticalDivider(c, parent);
        }

    }

    private void drawHorizontalDivider(Canvas canvas, RecyclerView parent) {
        // Strips run from the left padding to the right padding, regardless of each child's own
        // width.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Starts just past the child's bottom margin; e.g. a child ending at y=200 with a 4 px
            // margin gets a strip from 204 to 216.
            int top = childView.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint!=null){
                canvas.drawRect(left,top,right,bottom,paint);
            }
        }
    }

    private void drawVerticalDivider(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        // Only currently attached children are drawn, so off-screen items get no strip.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childView.getLayoutParams();
            // Mirrors the vertical case: a child whose right edge is at 300 with no margin gets a
            // strip from x=300 to 312, spanning the padded height.
            int left = childView.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (paint!=null){
                canvas.drawRect(left,top,right,bottom,paint);
            }
        }
    }
}
