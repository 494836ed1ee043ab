/*
 * Draws a ring of short radial tick marks whose lit part follows a progress value from 0 to 100,
 * and reports that value to a listener each time it draws. setProgress can be called directly or
 * by the ObjectAnimator through the "progress" property; it stores the value and invalidates.
 * onDraw then paints ticks in a yellow stroke up to the progress and makes the rest transparent.
 * Because notification happens inside onDraw, the listener hears of a change only when the view
 * redraws, and onLoadingComplete fires once per stretch at 100.
 */
package material.com.top.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ProgressView extends View {
    /**
     * Sizes are converted once, at construction, with the system density; for example, at density
     * 2 the inner radius is 160 px and each tick is 30 px long.
     */
    final float innerRadius = toPixels(80);
    final float tickLength = toPixels(15);
    final int maxProgress = 100;
    /**
     * One tick per percent: 100 steps of -3.6 degrees make a full turn, so tick 0 and tick 100
     * land on the same spot.
     */
    final float angleStep = -3.6f;
    float progress = 0;


    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The animator reaches getProgress and setProgress by reflection on the property name
     * "progress", so renaming those methods stops the animation from having any effect.
     */
    ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", 0f, 100f);
    private Handler handler = new Handler();
    private ProgressLoadingListener loadingListener;
    /**
     * Stops onLoadingComplete from repeating on every redraw at 100; it is cleared as soon as
     * progress drops below 100, so a later run can complete again.
     */
    private boolean completeNotified = false;

    public interface ProgressLoadingListener {
        void onLoadingChanged(int progress);
        void onLoadingComplete();
    }

    public ProgressView(Context context) {
        super(context);
        paint.setTextSize(toPixels(40));
        paint.setTextAlign(Paint.Align.CENTER);



        animator.setDuration(800);
        animator.setInterpolator(new FastOutLinearInInterpolator());
}

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(toPixels(40));
        paint.setTextAlign(Paint.Align.CENTER);
        animator.setDuration(800);
        animator.setInterpolator(new FastOutLinearInInterpolator());
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(toPixels(40));
        paint.setTextAlign(Paint.Align.CENTER);
        animator.setDuration(800);
        animator.setInterpolator(new FastOutLinearInInterpolator());
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation so it no longer drives setProgress on a view that has left the
        // window.
        animator.end();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth()/2;
        float centerY = getHeight()/2;
        paint.setColor(Color.parseColor("#FAD131"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(toPixels(1));

        // Positive canvas angles turn clockwise, so this moves the tick drawn left of centre to
        // the top, and each angleStep then places the next tick counterclockwise from there.
        canvas.rotate(90, centerX, centerY);
        canvas.save();
        for(int i=0;i<maxProgress+1;i++){
            // Once one tick passes the progress, the colour stays transparent for every remaining
            // tick in this pass, because the colour is only reset at the top of onDraw; for
            // example, progress 42.5 lights ticks 0 to 42.
            if(i>progress)
                paint.setColor(Color.TRANSPARENT);
            // Each tick is a horizontal segment starting innerRadius left of centre and running
            // tickLength toward it, carried around the ring by the accumulated rotation.
            canvas.drawLine(centerX-innerRadius,centerY,centerX-innerRadius+tickLength,centerY,paint);
            canvas.rotate(angleStep,centerX,centerY);
        }
        canvas.restore();

        // The cast truncates, so 99.9 is reported as 99; only the branch for 100 and above reports
        // exactly 100.
        if(progress < maxProgress){
            completeNotified = false;
            if(loadingListener != null)
            loadingListener.onLoadingChanged((int)progress);
        } else {
            if(loadingListener != null && !completeNotified) {
                completeNotified = true;
                loadingListener.onLoadingChanged(100);
                loadingListener.onLoadingComplete();
            }

        }
    }

    public void setOnLoadingChangeListener(ProgressLoadingListener loadingListener){
        this.loadingListener = loadingListener;
    }

    /**
     * Converts density-independent pixels with the system resources rather than this view's
     * context.
     */
    public static float toPixels(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * metrics.density;
    }
}
