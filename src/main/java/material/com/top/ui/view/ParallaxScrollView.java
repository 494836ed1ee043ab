/*
 * A NestedScrollView that stretches itself vertically with setScaleY when dragged past its top or
 * bottom, and springs back on release. onInterceptTouchEvent records the start point at an edge
 * and takes over the gesture once the finger passes touch slop in the overscroll direction.
 * onTouchEvent then turns the drag distance into a scale with calcScale and pins the pivot to the
 * top or bottom edge. On ACTION_UP or ACTION_CANCEL, animateRelease eases the scale back to 1, and
 * animating blocks new interception until the animation ends or a new touch cancels it.
 */
package material.com.top.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Stretches the content vertically when overscrolled at the top or bottom.
 */
public class ParallaxScrollView extends NestedScrollView {

    private int touchSlop;
    /**
     * Holds the ID of the pointer whose Y drives the stretch; it becomes -1 when a gesture ends,
     * and the move handling then defers to NestedScrollView.
     */
    private int activePointerId;
    private boolean animating;
    private ValueAnimator releaseAnimator;

    private float scale;
    private float startY;
    private float deltaY;
    private boolean moved;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        // A new touch stops the release animation at its current scale, so the new gesture can
        // take over from there.
        if (animating && action == MotionEvent.ACTION_DOWN) {
            if (releaseAnimator != null) {
                releaseAnimator.cancel();
            }
            animating = false;
        }

        // When the view is away from both edges, disabled or animating, normal scroll handling
        // decides.
        if (!isEnabled() || animating || !(isAtTop() || isAtBottom())) {

            return super.onInterceptTouchEvent(ev);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                moved = false;
                final float startY = getActivePointerY(ev);
                if (startY == -1) {
                    return super.onInterceptTouchEvent(ev);
                }
                this.startY = startY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return super.onInterceptTouchEvent(ev);
                }

                final float y = getActivePointerY(ev);

                if (y == -1) {
                    return super.onInterceptTouchEvent(ev);
                }

                // At the top only a downward drag counts, at the bottom only an upward one, and
                // when the content fits both edges either direction does. Once past touchSlop,
                // moved makes this method intercept the rest of the gesture.
                if (isAtTop() && !isAtBottom()) {
                    final float yDiff = y - this.startY;

                    if (yDiff > touchSlop && !moved) {
                        moved = true;
                    }
                } else if (!isAtTop() && isAtBottom()) {
                    final float yDiff = this.startY - y;

                    if (yDiff > touchSlop && !moved) {
                        moved = true;
                    }
                } else if (isAtTop() && isAtBottom()) {
                    final float yDiff = Math.abs(y - this.startY);
                    if (yDiff > touchSlop && !moved) {
                        moved = true;
                    }
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the tracking, so moved is never carried into the next gesture.
                activePointerId = -1;
                moved = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }

        return moved || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float y = getActivePointerY(ev);
                if (y == -1) {
                    return super.onTouchEvent(ev);
                }
                // deltaY is measured from the startY recorded on ACTION_DOWN in
                // onInterceptTouchEvent, or at the last move made away from the edges.
                if (isAtTop() && !isAtBottom()) {
                    // Upward motion at the top returns to normal scrolling without changing the
                    // scale.
                    deltaY = y - startY;
                    if (deltaY < 0) {
                        return super.onTouchEvent(ev);
                    }
                    scale = calcScale(deltaY);
                    setTopScale(scale);
                } else if (!isAtTop() && isAtBottom()) {
                    deltaY = startY - y;
                    if (deltaY < 0) {
                        return super.onTouchEvent(ev);
                    }
                    scale = calcScale(deltaY);
                    setBottomScale(scale);
                } else if (isAtTop() && isAtBottom()) {
                    deltaY = y - startY;
                    if (deltaY > 0) {
                        scale = calcScale(deltaY);
                        setTopScale(scale);
                    } else {
                        scale = calcScale(-deltaY);
                        setBottomScale(scale);
                    }
                } else {
                    startY = y;
                    return super.onTouchEvent(ev);
                }
                // Returning true without calling super stops the scroll view from scrolling while
                // it is stretched.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The release animation starts from whatever scale the view holds. In the
                // both-edges case, the last deltaY sign picks the same pivot edge the drag used.
                if (isAtTop() && !isAtBottom()) {
                    animateRelease(true);
                } else if (!isAtTop() && isAtBottom()) {
                    animateRelease(false);
                } else if (isAtTop() && isAtBottom()) {
                    if (deltaY > 0) {
                        animateRelease(true);
                    } else {
                        animateRelease(false);
                    }
                } else {
                    return super.onTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger takes over tracking while startY stays put, so the stretch jumps
                // to the new finger's distance from it.
                activePointerId = ev.getPointerId(ev.getActionIndex());
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return !canScrollVertically(-1);
    }

    private boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    private float getActivePointerY(MotionEvent event) {
        // Returns -1 when the tracked pointer is not in this event; callers then hand the event to
        // NestedScrollView.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }

        return event.getY(pointerIndex);
    }

    private void onPointerUp(MotionEvent event) {
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // When the tracked finger lifts, tracking moves to the pointer at index 0, or to index
            // 1 if index 0 is the one lifting.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    private float calcScale(float deltaY) {
        final float max = getResources().getDisplayMetrics().heightPixels;
        // pct is the drag as a fraction of the screen height, capped at 1. The term 2p - p² eases
        // out, so the scale tops out at 1.2. For example, 500 px on a 2000 px screen gives p =
        // 0.25 and 1 + (0.5 - 0.0625) / 5 = 1.0875.
        final float pct = Math.min(1.0f, deltaY / max);

        return 1 + (2 * pct - (float) Math.pow(pct, 2)) / 5.0f;
    }

    private void animateRelease(final boolean top) {
        // Animates scaleY from its current value to 1 over 300 ms with a decelerating curve; top
        // picks which edge stays pinned.
        final ValueAnimator animator = ValueAnimator.ofFloat(getScaleY(), 1.0f);
        releaseAnimator = animator;
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator(2.0f));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float animatedValue = (float) animation.getAnimatedValue();
                if (top) {
                    setTopScale(animatedValue);
                } else {
                    setBottomScale(animatedValue);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // ValueAnimator calls onAnimationEnd after cancel() as well, so animating is
                // cleared either way.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    private void setTopScale(final float scale) {
        // Pinning the pivot at the top makes the view grow downward; setBottomScale pins the
        // bottom so the view grows upward.
        setPivotY(0);
        setScaleY(scale);
    }

    private void setBottomScale(final float scale) {
        setPivotY(getHeight());
        setScaleY(scale);
    }
}
