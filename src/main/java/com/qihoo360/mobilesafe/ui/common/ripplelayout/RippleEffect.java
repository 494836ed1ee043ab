/*
 * Draws press feedback for a host view: a translucent dark fill over the view, plus a circle that
 * grows from the touch point while its center slides to the horizontal middle. handleTouch starts
 * the animation on ACTION_DOWN. It starts the fade-out on release, cancel or a move outside the
 * view. The host's onDraw calls draw once per frame, and draw keeps invalidating until the fade
 * ends. recordClick stores a click made during the animation; after the fade it goes first to an
 * enclosing AdapterView's item listener, then through the host's performClick.
 */
package com.qihoo360.mobilesafe.ui.common.ripplelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

public class RippleEffect {

    /**
     * Shared by every instance, so a click on any ripple view within 200ms of the last recorded
     * one is dropped.
     */
    private static long lastClickTime = 0L;

    /**
     * Cached on the first press of any instance and used to scale the animation length to the view
     * width.
     */
    private static int screenWidth = 0;

    private final View view;
    private final Paint paint;

    private int duration;
    private int inDuration;
    private int outDuration;

    private float centerX;
    private float centerXSpeed; //x轴的移动速度
    private float targetX; //移动到中间的目标位置
    private float downY; //按下时的y

    private float currentRadius; //当前点击坐标半径
    private float radiusSpeed; //点击半径扩散速度
    private float maxRadius; //最大点击半径

    private float alpha = 0.0f;
    private float minAlphaLimit; //置灰透明的最小透明值
    private float alphaStep; //透明渐进速度

    private float roundRadius; // 是否是圆形View或者圆角View，0 ： 不是， > 0 是圆角view

    private boolean active;
    private boolean pendingClick;

    private boolean enabled = true;

    private int viewWidth;
    private int viewHeight;

    private RectF rectF;

    public RippleEffect(View view) {
        this.view = view;
        // A clickable host consumes ACTION_DOWN, so it keeps getting the rest of the gesture,
        // including the UP that starts the fade.
        this.view.setClickable(true);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void handleTouch(MotionEvent event) {
        if (!enabled) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // No new press starts while a click waits for its fade, while the host is disabled, or
            // when the touch hits a clickable child of a ViewGroup host, which keeps the child's
            // own feedback.
            if (pendingClick) {
                return;
            }
            if (!view.isEnabled()) {
                return;
            }
            if (view instanceof ViewGroup
                    && isPointInChild((ViewGroup) view, event.getX(), event.getY())) {
                return;
            }
            active = true;
            downY = event.getY();

            if (screenWidth == 0) {
                WindowManager wm =
                        (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                screenWidth = wm.getDefaultDisplay().getWidth();
            }
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();

            // The rect is created on the first press and resized on every press.
            if (rectF == null) {
                rectF = new RectF(0, 0, viewWidth, viewHeight);
            } else {
                rectF.set(0, 0, viewWidth, viewHeight);
            }
            
            //无论屏幕多大，动画总时长相同
            duration = (int) (viewWidth / (float) screenWidth * 1200);
            inDuration = 200;
            outDuration = 200;

            centerX = event.getX();
            targetX = viewWidth >> 1;
            // Per-draw step that brings the center to targetX in duration/20 draws: a touch at
            // x=100 in a 540px view gives (270-100)*20/600 ≈ 5.7px per draw.
            centerXSpeed = (targetX - centerX) * 20 / duration;

            currentRadius = 0; //半径从0开始扩散
            // Uses the distance to the farther of the top and bottom edges: width 540, height 100
            // and downY 80 give sqrt(270² + 80²) ≈ 282.
            if (downY >= viewHeight >> 1) {
                maxRadius = (float) Math.sqrt(Math.pow(viewWidth >> 1, 2) + Math.pow(downY, 2));
            } else {
                maxRadius = (float) Math.sqrt(
                        Math.pow(viewWidth >> 1, 2) + Math.pow(viewHeight - downY, 2));
            }
            radiusSpeed = (maxRadius - currentRadius) * 20 / duration;

            //矩形透明从0.0-0.06  圆形透明从0.00-0.06
            alpha = 0.0f;
            minAlphaLimit = 0.06f;
            // About 0.006 per draw, so alpha hits the 0.06 cap after about ten draws.
            alphaStep = 1.1999999f / outDuration;

            view.invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // Leaving the view's bounds ends the press the same way a release does.
            if (x < 0 || x > viewWidth || y < 0 || y > viewHeight) {
                finishRipple();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finishRipple();
        }
    }

    /**
     * Recursive hit test in parent-local coordinates, shifting x and y by each nested ViewGroup's
     * offset. Only visible, clickable leaf views count, and a point exactly on an edge does not.
     */
    private boolean isPointInChild(ViewGroup parent, float x, float y) {
        boolean usable = false;
        final int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        if (x < child.getRight()
                                && x > child.getLeft()
                                && y < child.getBottom()
                                && y > child.getTop()) {
                            usable = isPointInChild((ViewGroup) child, x - child.getLeft(),
                                    y - child.getTop());
                        }
                    } else {
                        if (child.isClickable()
                                && (x < child.getRight()
                                && x > child.getLeft()
                                && y < child.getBottom()
                                && y > child.getTop())) {
                            usable = true;
                        }
                    }
                    if (usable) {
                        break;
                    }
                }
            }
        }
        return usable;
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
    }

    private void finishRipple() {
        if (!active) {
            return;
        }

        // The sign of alphaStep shows whether the fade has begun, so repeated UP or out-of-bounds
        // MOVE events apply it once. Alpha restarts at 0.06 and heads to 0, while center and
        // radius speed up by duration/inDuration, 3x for a duration of 600.
        if (alphaStep > 0) {
            alpha = 0.06f;
            alphaStep = -alphaStep;

            minAlphaLimit = 0f;
            centerXSpeed = centerXSpeed * duration / inDuration;
            radiusSpeed = radiusSpeed * duration / inDuration;
        }
    }

    public void draw(Canvas canvas) {
        if (!active || !enabled) {
            return;
        }

        canvas.save();
        int sx = view.getScrollX();
        int sy = view.getScrollY();
        // Shifts by the scroll offset so the overlay stays over the visible area of a scrolled
        // view.
        if (sx != 0 || sy != 0) {
            canvas.translate(sx, sy);
        }
        
        // TRANSPARENT has zero RGB, so after setAlpha the paint is black at the given alpha.
        paint.setColor(Color.TRANSPARENT);
        paint.setAlpha((int) (alpha * 255));

        // Full-view fill, rounded when roundRadius is set so it fits a rounded view.
        if (roundRadius == 0) {
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
        } else {
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        }
        alpha += alphaStep;
        // Fading out: once alpha drops below 0 the ripple stops, and a stored click is posted to
        // run after this draw; active is already false then, so the host's performClick takes its
        // normal path.
        if (alphaStep < 0) {
            if (alpha < minAlphaLimit) {
                alpha = minAlphaLimit;
                active = false;
                if (pendingClick) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            performItemClick();
                            view.performClick();
                        }
                    });
                    pendingClick = false;
                }
            }
        } else {
            if (alpha > minAlphaLimit) {
                alpha = minAlphaLimit;
            }
        }

        // While pressed the limit is 0.06 and the circle uses alpha 15 (0.06×255 rounded down);
        // after release it uses the fading value set above.
        if (minAlphaLimit == 0.06f) {
            paint.setAlpha(15);
        }

        // Once a rounded view's circle nearly covers it, a round rect is drawn instead so the fill
        // stays inside the corners.
        if (roundRadius != 0 && currentRadius >= maxRadius - roundRadius) {
            canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);
        } else {
            canvas.drawCircle(centerX, downY, currentRadius, paint);
        }
        
        // The clamp matches the direction of travel, so the center stops at targetX from either
        // side.
        centerX += centerXSpeed;
        if (centerXSpeed < 0) {
            if (centerX < targetX) {
                centerX = targetX;
            }
        } else {
            if (centerX > targetX) {
                centerX = targetX;
            }
        }

        currentRadius += radiusSpeed;
        if (currentRadius > maxRadius) {
            currentRadius = maxRadius;
        }

        canvas.restore();

        // Requests the next frame; once active is false, the early return ends the loop.
        view.invalidate();
    }

    /**
     * 动画结束后执行view本身和其父类view的OnItemClickListener点击事件
     */
    private void performItemClick() {
        // Looks at most three ancestors up. The first AdapterView found gets an item click for
        // this view's position, and the search stops there whether or not it has a listener. Any
        // exception is caught and ignored.
        try{
            int depth = 3;
            View child = view;
            View parent = (View) child.getParent();

            while(depth > 0 && parent != null) {

                if(parent instanceof AdapterView) {
                    AdapterView adapter = (AdapterView) parent;
                    int pos = adapter.getPositionForView(view);

                    AdapterView.OnItemClickListener listener =  adapter.getOnItemClickListener();

                    if(listener != null){
                        listener.onItemClick(adapter, view, pos, adapter.getItemIdAtPosition(pos));
                    }

                    return;
                }
                child = parent;
                parent = (View) child.getParent();
                --depth;
            }
        } catch (Exception e){

        }
    }

    public boolean isActive() {
        return active;
    }

    public void recordClick() {
        long clickTime = System.currentTimeMillis();
        // Math.abs also covers a clock that moved backward; a click within 200ms of the last
        // recorded one leaves pendingClick unchanged.
        if (Math.abs(clickTime - lastClickTime) > 200) {
            lastClickTime = clickTime;
            pendingClick = true;
        }
    }
}
