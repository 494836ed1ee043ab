/*
 * Gives a RecyclerView a rubber-band overscroll by growing its own padding while a drag runs past
 * an edge, then returning the padding on release. onTouchEvent adds half of each move's distance
 * to the top or bottom padding (vertical) or the left or right padding (horizontal). On ACTION_UP
 * or ACTION_CANCEL it either snaps the padding back at once or, in vertical mode, starts the
 * handler's timed shrink loop. onTouchEvent and the handler share topPadding and bottomPadding:
 * onTouchEvent snapshots them at release and the loop counts them down to the initial paddings.
 */
package material.com.top.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BounceRecyclerView extends RecyclerView {
    /**
     * Message 0 shrinks the top padding and message 1 the bottom padding, by 50 px every 10 ms,
     * each step re-posting itself. For example, with an initial padding of 0, 120 px goes to 70,
     * 20, then 0, and the next message ends the loop. The loop counts down toward the initial
     * padding and stops there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if(topPadding <= initialTopPadding) {
                    // removeMessages also drops any other pending message 0, so a second shrink
                    // chain started by an earlier release ends here too.
                    handler.removeMessages(0);
                } else {
                    topPadding = Math.max(topPadding - 50, initialTopPadding);
                    BounceRecyclerView.this.setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
                    handler.sendEmptyMessageDelayed(0, 10);
                }
            } else if (msg.what == 1) {
                if(bottomPadding <= initialBottomPadding) {
                    handler.removeMessages(1);
                } else {
                    bottomPadding = Math.max(bottomPadding - 50, initialBottomPadding);
                    BounceRecyclerView.this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
                    handler.sendEmptyMessageDelayed(1, 10);
                }
            }
        }
    };

    private int orientation = 0; // 0 竖直, 1 水平

    public int getOritation() {
        return orientation;
    }

    /**
     * Any value other than 0 or 1 falls back to 0, so onTouchEvent always takes one of its two
     * branches.
     */
    public void setOritation(int orientation) {
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation;
        } else {
            this.orientation = 0;
        }
    }

    public BounceRecyclerView(Context context) {
        this(context, null);
    }

    public BounceRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Holds the position along the active axis at the previous move event; each move adds padding
     * only for the distance since then, then overwrites it.
     */
    private float touchStart;
    /**
     * Stays true until the first ACTION_MOVE of a gesture, which only records touchStart; it is
     * set back to true on release because ACTION_DOWN is not handled.
     */
    private boolean firstMove = true;
    private int topPadding, bottomPadding;
    /**
     * Java runs field initializers after the super constructor, so these hold any padding applied
     * from XML; later setPadding calls do not change these targets.
     */
    private int initialTopPadding = getPaddingTop(),
            initialBottomPadding = getPaddingBottom(),
            initialLeftPadding = getPaddingLeft(),
            initialRightPadding = getPaddingRight();
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(orientation == 0) {
                    // Snapshots the stretched padding so the handler loop counts down from this
                    // value.
                    topPadding = getPaddingTop();
                    bottomPadding = getPaddingBottom();
                    float currentY = e.getY();
                    // At the top edge, a release that moved up by 5 px or more since the last move
                    // snaps both paddings back; anything else starts shrinking the top padding
                    // with message 0.
                    if(!canScrollVertically(-1)) {
                        if (currentY - touchStart <= -5) {
                            setPadding(getPaddingLeft(), initialTopPadding, getPaddingRight(), initialBottomPadding);
                        } else {
                            handler.sendEmptyMessageDelayed(0, 10);
                        }
                    } else if (!canScrollVertically(1)) {
                        if (touchStart - currentY <= -5) {
                            setPadding(getPaddingLeft(), initialTopPadding, getPaddingRight(), initialBottomPadding);
                        } else {
                            handler.sendEmptyMessageDelayed(1, 10);
                        }
                    } else {
                        setPadding(getPaddingLeft(), initialTopPadding, getPaddingRight(), initialBottomPadding);
                    }
                } else if(orientation == 1) {
                    // Horizontal mode has no animated return; left and right padding snap straight
                    // back.
                    setPadding(initialLeftPadding, getPaddingTop(), initialRightPadding, getPaddingBottom());
                }
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstMove) {
                    if(orientation == 0) {
                        touchStart = e.getY();
                    } else if(orientation == 1){
                        touchStart = e.getX();
                    }
                    firstMove = false;
                    // Returns false without calling RecyclerView's onTouchEvent, so the list never
                    // sees this first move.
                    return false;
                }
                float currentY = 0;
                if(orientation == 0) {
                    currentY = e.getY();
                    // At the top, a drag down of 5 px or more adds half the step to the top
                    // padding. For example, a 31 px step adds (int)31 / 2 = 15 px. A drag back up
                    // of 5 px or more resets both paddings.
                    if(!canScrollVertically(-1)) {
                        if (currentY - touchStart >= 5) {
                            int padding = (int)(currentY - touchStart) / 2;
                            setPadding(getPaddingLeft(), getPaddingTop() + padding, getPaddingRight(), getPaddingBottom());
                        } else if (currentY - touchStart <= -5) {
                            setPadding(getPaddingLeft(), initialTopPadding, getPaddingRight(), initialBottomPadding);
                        }
                    } else if (!canScrollVertically(1)) {
                        if (touchStart - currentY >= 5) {
                            int padding = (int)(touchStart - currentY) / 2;
                            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + padding);
                        } else if (touchStart - currentY <= -5) {
                            setPadding(getPaddingLeft(), initialTopPadding, getPaddingRight(), initialBottomPadding);
                        }
                    } else {
                        setPadding(getPaddingLeft(), initialTopPadding, getPaddingRight(), initialBottomPadding);
                    }
                } else if (orientation == 1) {
                    // In horizontal mode currentY holds the X coordinate; left padding stretches
                    // at the start edge and right padding at the end edge.
                    currentY = e.getX();
                    if(!canScrollHorizontally(-1)) {
                        if (currentY - touchStart >= 5) {
                            int padding = (int)(currentY - touchStart) / 2;
                            setPadding(getPaddingLeft() + padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
                        } else if (currentY - touchStart <= -5) {
                            setPadding(initialLeftPadding, getPaddingTop(), initialRightPadding, getPaddingBottom());
                        }
                    } else if (!canScrollHorizontally(1)) {
                        if (touchStart - currentY >= 5) {
                            int padding = (int)(touchStart - currentY) / 2;
                            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + padding, getPaddingBottom());
                        } else if (touchStart - currentY <= -5) {
                            setPadding(initialLeftPadding, getPaddingTop(), initialRightPadding, getPaddingBottom());
                        }
                    } else {
                        setPadding(initialLeftPadding, getPaddingTop(), initialRightPadding, getPaddingBottom());
                    }
                }
                // Because the reference moves to every event, steps under 5 px never stretch the
                // padding, however far the finger travels in total.
                touchStart = currentY;
                break;
        }
        return super.onTouchEvent(e);
    }
}
