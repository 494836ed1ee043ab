/*
 * Paints a single filled square in the highlight colour at the top-left of a canvas after wiping
 * the canvas to transparent. The square's side comes from the static boxSize, which is read when
 * the renderer is built and again on resetRect. A change to boxSize has no effect until one of
 * those runs.
 */
package com.dornezo.libscreenlocation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class InspectionRenderer {

    private static final String TAG = InspectionRenderer.class.getSimpleName();


    public static final int highlightColor = Color.parseColor("#ffff00ff");

    /**
     * Shared by every renderer. InspectionWindow compares it with its own last-used value to
     * decide when to reset and redraw.
     */
    public static int boxSize = 2;


    private Paint greenPaint;
    private Paint pinkPaint;

    private Paint clearPaint;

    int drawMode = 1;

    private Rect rect;

    Paint paint = new Paint();

    Context context;

    public InspectionRenderer(Context context) {

        this.context = context;

        greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenPaint.setColor(Color.GREEN);

        pinkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pinkPaint.setColor(highlightColor);

        rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = boxSize;
        rect.bottom = boxSize;

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }


    public void resetRect() {
        rect.left = 0;
        rect.top = 0;
        rect.right = boxSize;
        rect.bottom = boxSize;
    }

    public void setRect(Rect orc) {
    }

    public void draw(Context context, Canvas canvas) {
        // Clearing first removes the previous frame, so only the current square remains over
        // whatever lies beneath the translucent surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        canvas.drawRect(this.rect, pinkPaint);
    }
}
