/*
 * A RecyclerView with its own LinearLayoutManager that, once given a header view, enlarges that
 * header while the list is dragged down from its very top. When the finger lifts, it animates the
 * header back. onTouchEvent tracks the pull with isPulling and touchStartY and resizes the
 * header's RelativeLayout parameters at a 16:9 ratio. restoreHeader animates those same parameters
 * back to baseWidth.
 */
package material.com.top.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class MyRecyclerView extends RecyclerView {

    private float touchStartY = 0;
    private Boolean isPulling = false;
    private LinearLayoutManager layoutManager;
    private int touchSlop;
    private View headerView;
    /**
     * Captured on the first pull and not read again, so later width changes of the header are not
     * picked up.
     */
    private int baseWidth;//头部视图的初始宽度

    LinearLayoutManager scrollLayoutManager;


    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutManager = new LinearLayoutManager(context);
        // setHeaderView casts getLayoutManager() to LinearLayoutManager, so any replacement
        // manager must also be a LinearLayoutManager.
        this.setLayoutManager(layoutManager);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }


    private Context context;


    public MyRecyclerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Stretches headerView while the list is dragged down from the top. headerView must sit in
        // a RelativeLayout, or the cast below throws.
        if (headerView != null) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!isPulling) {
                        View firstView = scrollLayoutManager.findViewByPosition(scrollLayoutManager.findFirstVisibleItemPosition());
                        if (firstView == null || firstView.getTop() != 0) {//列表不处于顶部时不进行滑动响应
                            break;
                        }
                        if (baseWidth == 0) {
                            baseWidth = headerView.getWidth();
                        }
                        // Until pulling starts, each qualifying move re-records touchStartY, so
                        // the first one gives dY 0 and starts the pull at the header's base size.
                        touchStartY = e.getY();
                    }
                    // Only 40% of the finger's travel reaches the header, so a 100 px drag gives
                    // dY 40.
                    int dY = (int) ((e.getY() - touchStartY) * 0.4);

                    if (dY < 0) {
                        // Dragging above the start point leaves the header at its last size and
                        // lets the list handle the event; isPulling stays true.
                        break;
                    }

                    isPulling = true;
                    // Width grows by dY from baseWidth and height keeps 16:9. The negative
                    // left margin shifts the header back by half the growth so it stays centred.
                    // For example, baseWidth 1080 and width 1120 give height 630 and margin -20.
                    layoutParams.width = (baseWidth + dY);
                    layoutParams.height = (baseWidth + dY) * 9 / 16;
                    System.out.println("宽度是 =  " + layoutParams.width + "高度是" + layoutParams.height);
                    layoutParams.setMargins(-(layoutParams.width - baseWidth) / 2, 0, 0, 0);
                    headerView.setLayoutParams(layoutParams);
                    // Consumes the move, so the list does not scroll while the header stretches.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isPulling) {
                        isPulling = false;
                        restoreHeader();
                    }
                    break;

            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * The view stretched while the list is pulled down from its top; the list's layout manager
     * tells when it is there.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Takes a snapshot of the layout manager at this moment, so call this after any
        // setLayoutManager.
        this.scrollLayoutManager = (LinearLayoutManager) getLayoutManager();
    }

    //回弹效果
    private void restoreHeader() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        final float startWidth = headerView.getLayoutParams().width;
        final float startHeight = headerView.getLayoutParams().height;
        final float targetWidth = baseWidth;
        // The integer math runs before the float conversion, so a baseWidth of 1080 gives 9720 /
        // 16 = 607.
        final float targetHeight = baseWidth * 9 / 16;
        // Runs a 0-to-1 fraction over 200 ms. Each frame interpolates width and height between
        // start and target and recomputes the margin, so the header stays centred and ends with
        // margin 0.
        final ValueAnimator animator = ObjectAnimator.ofFloat(0, 1)
                .setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                layoutParams.width = (int) (startWidth - (startWidth - targetWidth) * value);
                layoutParams.height = (int) (startHeight - (startHeight - targetHeight) * value);
                layoutParams.setMargins(-(layoutParams.width - baseWidth) / 2, 0, 0, 0);
                headerView.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }


}
