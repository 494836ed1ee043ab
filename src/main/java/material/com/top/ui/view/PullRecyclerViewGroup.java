/*
 * Wraps exactly one RecyclerView, ListView or ScrollView and lets it be dragged past its scroll
 * edge by half the finger distance, then slides it back when the gesture ends. onFinishInflate
 * finds that child. onLayout records its resting bounds and those of any extra views added with
 * setMoveViews. dispatchTouchEvent moves all of them together while the scroll child sits at its
 * top or bottom, and resetViews animates the moved views back to the recorded bounds. The pulling
 * flag ties these together: it is set while views are displaced and cleared by resetViews, and a
 * PullObserver hears start and reset calls along the way.
 */
package material.com.top.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import material.com.top.R;

/**
 * 自适应回弹布局，可以将应用内所有滚动视图包裹其中，使该视图滚动到边界后出现回弹效果
 */
public class PullRecyclerViewGroup extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener{


    /** 容器中移动的子视图，一般是ScrollView或RecyclerView */
    private View moveView;
    /** 移动子视图的最初位置 */
    private Rect originalRect = new Rect();
    /** 点击按下的Y坐标 */
    private float touchDownY;
    /**
     * Extra views that move with the scroll child; each index pairs with the rect at the same
     * index in moveViewRects.
     */
    private List<View> moveViews = new ArrayList<>();
    private List<Rect> moveViewRects = new ArrayList<>();

    /** 背景是否已改变 */
    private boolean backgroundChanged;
    /**
     * True while views are offset from their recorded bounds; resetViews restores positions only
     * when this is set.
     */
    private boolean pulling = false;
    private boolean needsReset = false;
    private PullObserver pullObserver;

    public interface PullObserver{
        void onPullStart();
        void onPullReset();
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PullRecyclerViewGroup(Context context) {
        this(context, null);
    }

    public PullRecyclerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        //不显示滚动条
        setVerticalScrollBarEnabled(false);
    }
    @Override
    protected void onFinishInflate() {
        // Scans every child; a second scrollable child throws, and so does having none, so the
        // layout must hold exactly one.
        if (getChildCount() > 0) {
            for(int i=0;i<getChildCount();i++){
                if (getChildAt(i) instanceof RecyclerView
                        || getChildAt(i) instanceof ListView
                        || getChildAt(i) instanceof ScrollView) {
                    if (moveView != null) {
                        throw new RuntimeException(
                                "PullRecyclerViewGroup 中只能存在一个RecyclerView、ListView或者ScrollView");
                    }
                    moveView = getChildAt(i);
                }
            }
        }
        if (moveView == null) {
            throw new RuntimeException(
                    "PullRecyclerViewGroup 子容器中必须有一个RecyclerView、ListView或者ScrollView");
        }
        // Registered here and removed after its first call in onGlobalLayout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
       super.onLayout(changed, l, t, r, b);
        // Recorded on every layout pass, so a pull always measures its offset from where the
        // parent last placed the child.
        originalRect.set(moveView.getLeft(), moveView.getTop(), moveView.getRight(), moveView.getBottom());
       for(int i=0; i < moveViews.size();i++){
           final int index = i;
           // A rect is captured only the first time an index is seen; later changes arrive through
           // the listener below.
           if (moveViewRects.size() <= i) {
               View current = moveViews.get(i);
               moveViewRects.add(new Rect(current.getLeft(), current.getTop(), current.getRight(), current.getBottom()));
           }
           // A one-shot listener: after the view's next layout change it replaces the stored rect
           // and removes itself, and one such listener is added per view on every layout pass.
           moveViews.get(i).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
               @Override
               public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Rect rect = new Rect();
                    rect.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                   moveViewRects.set(index, rect);
                    v.removeOnLayoutChangeListener(this);
               }
           });
       }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts; all pull handling happens in dispatchTouchEvent before the children
        // see the event.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (moveView == null )
            return super.dispatchTouchEvent(ev);
        // 是否需要开启回弹
        boolean openPullAnim = false;
        // Touches on or beyond the scroll child's recorded top or bottom edge are swallowed, and
        // any ongoing pull is released.
        if (ev.getY() >= originalRect.bottom || ev.getY() <= originalRect.top) {
            openPullAnim = true;
        }
        if (openPullAnim) {
            if (pulling) {
                resetViews();
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN event then falls through to the distance check below with a distance of
                // zero, which hands it on to the children.
                touchDownY = ev.getY();
                if(pullObserver != null)
                    pullObserver.onPullStart();
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    resetViews();
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_MOVE:
                break;
            // Other actions, such as cancel, release an ongoing pull before the event is passed
            // on.
            default:
                if (pulling) {
                    resetViews();
                }
                return super.dispatchTouchEvent(ev);
        }
        // 移动的距离
        int deltaDistance = (int) (ev.getY() - touchDownY);
        // 如果移动距离长度不足或者没有开启追踪，则会认为点击事件
        boolean isClick = Math.abs(deltaDistance) > 5 || pulling;
        if (!isClick) {
            return super.dispatchTouchEvent(ev);
        } else {
            boolean isAtScrollTop = isAtTop() && deltaDistance > 0;
            boolean isAtScrollBottom = isAtBottom() && deltaDistance < 0;
            // The last condition covers content too short to scroll: both edges count as reached,
            // so a pull works in either direction.
            if (isAtScrollTop || isAtScrollBottom || (isAtTop() &&isAtBottom())) {
                // The background changes once per pull, to main_bg when dragging down or bg_f4
                // when dragging up, until resetViews clears the flag.
                if (deltaDistance > 0 && !backgroundChanged) {
                    setBackgroundColor(ContextCompat.getColor(getContext(),R.color.main_bg));
                    backgroundChanged = !backgroundChanged;
                } else if (!backgroundChanged){
                    setBackgroundColor(ContextCompat.getColor(getContext(),R.color.bg_f4));
                    backgroundChanged = !backgroundChanged;
                }
                // Views move by half the finger distance; for example, a 120 px drag down shifts
                // each one 60 px below its recorded bounds.
                int offset = (int) (deltaDistance * 0.5f);
                moveView.layout(originalRect.left, originalRect.top+offset, originalRect.right, originalRect.bottom+offset);
                for(int i=0;i<moveViews.size();i++){
                    if(moveViews.get(i) != null)
                    moveViews.get(i).layout(moveViewRects.get(i).left, moveViewRects.get(i).top+offset, moveViewRects.get(i).right, moveViewRects.get(i).bottom+offset);
                }
                if(pullObserver != null)
                    pullObserver.onPullStart();
                pulling = true;
                needsReset = false;
                return true;
            } else {
                // The finger is moving away from the edge, so the start point moves to the current
                // position; a later pull then begins from zero instead of jumping by the whole
                // distance travelled.
                touchDownY = ev.getY();
                needsReset = true;
                resetViews();
                pulling = false;
                return super.dispatchTouchEvent(ev);
            }
        }
    }
    /**
     * 重置
     */
    private void resetViews() {
        // The observer hears onPullReset even when nothing was pulled.
        backgroundChanged = false;
        if(pullObserver != null)
            pullObserver.onPullReset();
        if (!pulling) {
            return;
        }
        for(int i=0;i<moveViews.size();i++){
            if(moveViewRects.get(i) != null){
                // The animation starts at the view's current displacement and ends at zero, while
                // the layout call below puts the view back at once, so it visibly slides home over
                // 200 ms.
                TranslateAnimation animation = new TranslateAnimation(0, 0,moveViews.get(i).getTop() - moveViewRects.get(i).top, 0);
                animation.setDuration(200L);
                moveViews.get(i).startAnimation(animation);
                moveViews.get(i).layout(moveViewRects.get(i).left, moveViewRects.get(i).top, moveViewRects.get(i).right, moveViewRects.get(i).bottom);
            }
        }
        TranslateAnimation anim = new TranslateAnimation(0, 0, moveView.getTop() - originalRect.top, 0);
        anim.setDuration(200);
        moveView.startAnimation(anim);
        moveView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        pulling = false;
    }
    /**
     * 判断是否滚动到顶部
     */
    private boolean isAtTop() {
        // Children other than RecyclerView answer through canScrollVertically, where -1 asks about
        // scrolling upward.
        if (!(moveView instanceof RecyclerView))
            return !moveView.canScrollVertically(-1);
        if(((RecyclerView)moveView).getAdapter() == null)
            return true;
        // Requires a LinearLayoutManager; any other layout manager fails this cast.
        int first = ((LinearLayoutManager) ((RecyclerView) moveView).getLayoutManager()).findFirstVisibleItemPosition();
        int total = ((RecyclerView)moveView).getAdapter().getItemCount();
        // The list is at the top only when the first item is visible and its view is not scrolled
        // above the list's top edge; with no child views, top stays 0 and counts as the top.
        if(first == 0 || total == 0) {
            int top = 0;
            if (((RecyclerView) (moveView)).getChildCount() > 0) {
                top = ((RecyclerView) (moveView)).getChildAt(0).getTop();
            }
            return top >= 0;
        }
        return false;
    }


    /**
     * 判断是否滚动到底部
     */
    private boolean isAtBottom() {
        if (!(moveView instanceof RecyclerView))
            return !moveView.canScrollVertically(1);
        if(((RecyclerView)moveView).getAdapter() == null)
            return true;
        int last = ((RecyclerView)moveView).getAdapter().getItemCount() -1 ;
        int lastVisiblePos =((LinearLayoutManager) ((RecyclerView) moveView).getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisiblePos >= last) {
            // Converts an adapter position to a child index; for example, first visible 6 and last
            // visible 9 give child 3, capped at the last existing child.
            int childIndex = Math.min(lastVisiblePos - ((LinearLayoutManager) ((RecyclerView) moveView).getLayoutManager()).findFirstVisibleItemPosition(), ((RecyclerView)moveView).getChildCount() - 1);
            View lastChild = ((RecyclerView)moveView).getChildAt(childIndex);
            if (lastChild != null) {
                // The bottom is reached when the last child's bottom lies within the list's own
                // height; with no children the lookup finds nothing and the method returns false.
                return lastChild.getBottom() <= moveView.getBottom() - moveView.getTop();
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        // Requests one extra layout after the first global layout, so onLayout records bounds once
        // everything has been placed.
        requestLayout();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setMoveViews(View moveView) {
        // Appends the view, so adding the same view twice tracks it twice; requestLayout makes
        // onLayout record its rect.
        moveViews.add(moveView);
        requestLayout();
    }

    public void setObserverPullGroup(PullObserver pullObserver) {
        this.pullObserver = pullObserver;
    }

}
