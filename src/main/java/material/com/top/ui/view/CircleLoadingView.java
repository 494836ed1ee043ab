/*
 * Draws a loading ring of radial spokes that fills in over a set duration and reports progress to
 * a listener. start() schedules a java.util.Timer whose ticks post invalidate() to the main
 * thread. Each onDraw appends lineCount new spoke angles, draws every spoke added so far and
 * reports progress. It then advances currentStep, and once the last step is drawn it stops the
 * timer and calls onEnd. cancel() sets stopped so later ticks stop redrawing, and detaching from
 * the window stops the timer while reattaching restarts it if the run is unfinished.
 */
package material.com.top.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CircleLoadingView extends View {
    /**
     * These are only starting values: onDraw recomputes center and innerRadius from the width, and
     * lineLength is in dp.
     */
    private float center = 400, lineLength = 30, innerRadius = 300;
    private float totalSteps = 100;
    private float duration = 3000;
    /**
     * Holds the degrees per step, here 360 / 100 = 3.6, so 100 steps make one full turn.
     */
    private double angleStep;
    private int currentStep;
    private List<Double> angles = new ArrayList<>();
    private Timer timer;
    private TimerTask timerTask;
    private boolean running = false;
    private boolean stopped = false;
    private int lineCount = 4;
    private LoadingChangeListener listener;
    Paint linePaint;
    Context context;

    public CircleLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setAttributes(attrs);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setAttributes(attrs);
    }

    private void init(Context context) {
        this.context = context;
        resetCurrentStep();
        angleStep = 360 / totalSteps;

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }

        center = getWidth() / 2;
        innerRadius = center - dpToPx(context, lineLength);
        computeAngles();
        // angles is cleared only by reset(), so each frame redraws all earlier spokes plus the new
        // ones, and the ring fills in.
        for (int i = 0; i < angles.size(); i++) {
            drawSpoke(canvas, angles.get(i));
        }
        if (currentStep < totalSteps) {
            // 如果不是最后的时间，使用大的步长
            if (currentStep < totalSteps - lineCount) {
                elapsedTime += (long) (duration / totalSteps * lineCount);
            }

            if (listener != null) {
                // With the defaults, frames report 4, 8, ... 100 as currentStep goes 3, 7, ... 99.
                listener.onProgress((int) ((currentStep + 1) * 100 / totalSteps));
            }
        }

        currentStep += lineCount;

        // After the frame at step 99, currentStep becomes 103, and 103 + 1 equals 100 + 4, so the
        // run ends after 25 frames.
        if (currentStep + 1 == totalSteps + lineCount) {
            stopTimer();
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    private void resetCurrentStep() {
        // Starts at lineCount - 1 so the first frame covers steps 0 through 3.
        currentStep = lineCount - 1;
    }

    private void computeAngles() {
        // Adds the angles of steps currentStep - 3 up to currentStep, oldest first, converted to
        // radians.
        for (int i = lineCount- 1; i >= 0; i--) {
            angles.add(Math.toRadians(angleStep * (currentStep - i)));
        }
    }

    private void drawSpoke(Canvas canvas, double angle) {
        float sx, sy, ex, ey;
        // Angle 0 points straight up and angles grow counter-clockwise; each spoke runs from
        // innerRadius out to radius center, which reaches the view's left and right edges.
        sx = center - innerRadius * (float) Math.sin(angle);
        sy = center - innerRadius * (float) Math.cos(angle);

        ex = center - center * (float) Math.sin(angle);
        ey = center - center * (float) Math.cos(angle);

        canvas.drawLine(sx, sy, ex, ey, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a started, uncancelled, unfinished run; the timer == null check keeps a second
        // timer from starting.
        if (running && !stopped && timer == null && currentStep + 1 < totalSteps + lineCount) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    public interface LoadingChangeListener {

        void onStart();

        void onProgress(int progress);

        void onEnd();

        void onCancel();

    }

    public void setOnLoadingChangeListener(LoadingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This value is read when the timer is scheduled, so it must be set before start() to change
     * the tick period.
     */
    public void setCountTime(long millis) {
        this.duration = millis;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLineLength(float strokeWidth) {
        this.lineLength = strokeWidth;
    }

    /**
     * reset() clears running, so running is set afterwards; invalidate() draws the first frame
     * before the first tick arrives.
     */
    public void start() {
        startTimer();
        reset();

        if (listener != null) {
            listener.onStart();
        }

        running = true;
        invalidate();
    }

    private void startTimer() {
        stopTimer();
        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            invalidate();
                        }
                    }
                });
            }
        };

        // Schedules a tick every duration / totalSteps * lineCount ms, here 3000 / 100 * 4 = 120
        // ms, so 25 ticks take about 3 s.
        timer.schedule(timerTask, (long) (duration / totalSteps * lineCount), (long) (duration / totalSteps * lineCount));
    }

    private void stopTimer() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    private void reset() {
        running = false;
        stopped = false;
        resetCurrentStep();
        angles.clear();
    }

    /**
     * Suppresses the redraws posted by the timer and stops the timer. onEnd is not
     * sent.
     */
    public void cancel() {
        stopped = true;
        stopTimer();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 30 dp at density 2.75 is 82.5 + 0.5 = 83 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setAttributes(AttributeSet attrs) {
    }

    long elapsedTime = 0;
     Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                invalidate();
            }
        }
    };
}
