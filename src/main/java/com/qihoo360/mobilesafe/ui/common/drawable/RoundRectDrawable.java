/*
 * Draws a filled, anti-aliased rounded rectangle inside its bounds, shrunk by the given insets.
 * setBounds computes the inner rectangle and draw reads it, so bounds must be set before the first
 * draw. Color and style come from the Paint returned by getPaint.
 */
package com.qihoo360.mobilesafe.ui.common.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 在边界内按给定内边距绘制的圆角矩形
 */

public class RoundRectDrawable extends Drawable {
    private RectF bounds;

    private int horizontalInset;
    private int verticalInset;

    public Paint getPaint() {
        return paint;
    }

    private final Paint paint = new Paint();

    public RoundRectDrawable(int horizontalInset, int verticalInset) {
        paint.setAntiAlias(true);
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
    }

    @Override
    public void setBounds(int l, int t, int r, int b) {
        super.setBounds(l, t, r, b);
                if (bounds == null) {
            // The vertical inset gets 4 extra pixels on each side. For example, bounds
            // (0,0,100,40) with insets 10 and 2 give the rectangle (10,6,90,34).
            bounds = new RectF(l+horizontalInset, t + verticalInset+4, r-horizontalInset, b - verticalInset-4);
        } else {
            bounds.set(l+horizontalInset, t + verticalInset+4, r-horizontalInset, b - verticalInset-4);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is taken from absolute edge coordinates, not width or height. For
        // (10,6,90,34), bottom 34 is less than right 90, so the radius is 0.4 × 34 = 13.6.
        float round  = (float) (bounds.bottom * 0.4);
        if(bounds.right < bounds.bottom){
            round  = (float) (bounds.right * 0.4);
        }
        canvas.drawRoundRect(bounds, round, round, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
