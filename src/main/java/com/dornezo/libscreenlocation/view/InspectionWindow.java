/*
 * A surface view, floated above other content with a translucent pixel format, on which an
 * InspectionRenderer draws its square. Drawing happens once when the surface is created. It
 * happens again from setState whenever the state number or the shared box size changes.
 */
package com.dornezo.libscreenlocation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class InspectionWindow extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "InspectionWindow";

    InspectionRenderer renderer;
    SurfaceHolder holder;
    private boolean drawn = false;
    private Rect bounds = new Rect();

    // box size the surface was last drawn with
    int style = 2;

    int state = -1;

    public InspectionWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        renderer = new InspectionRenderer(context);
        holder = this.getHolder();
        holder.addCallback(this);

        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "onSurfaceCreated");
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "onSurfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "onSurfaceDestroyed");
    }

    @Override
    protected void onAttachedToWindow() {
        Log.e(TAG, "attachToWIndow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.e(TAG, "detachToWindow");
        super.onDetachedFromWindow();
    }

    /**
     * Returns true only when it redrew. A new state value always redraws, while a repeated value
     * redraws only if InspectionRenderer.boxSize differs from style. Example: from the initial -1,
     * setState(0) redraws and returns true, and a second setState(0) with both sizes at 2 returns
     * false. After boxSize becomes 4, the same call resets the square to 4 by 4, redraws and
     * returns true.
     */
    public boolean setState(int pState) {
        boolean isChanged = false;
        if (pState != state) {

            drawn = false;
            state = pState;
            renderer.setRect(bounds);

            this.draw();
            isChanged = true;
        } else {
            if (style != InspectionRenderer.boxSize) {
                // Box Size Changed
                style = InspectionRenderer.boxSize;

                drawn = false;
                renderer.resetRect();
                this.draw();

                isChanged = true;
            }
        }
        return isChanged;
    }

    public void draw() {
        if (bounds == null) {
            return;
        }

        // lockCanvas yields null when the surface is not available, and then nothing is drawn. A
        // locked canvas must be released with unlockCanvasAndPost for the frame to appear.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            drawn = true;
            renderer.draw(getContext(), canvas);

            holder.unlockCanvasAndPost(canvas);
        }
    }

}
