/*
 * Plays a looping start-game Lottie animation in a 333 by 60 dp box, taking the animation and
 * image asset names from this class and the drawing and lifecycle from BaseLottieView. setMLeft
 * moves the window horizontally by changing the inherited layoutParams.
 */
package material.com.floating_window.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import material.com.base.util.DensityUtil;

public class StartGameView extends BaseLottieView {

    private View.OnClickListener closeClickListener;

    public StartGameView(@NonNull Context context) {
        super(context);
    }

    public StartGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StartGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RelativeLayout.LayoutParams getLottieLayoutParams() {
        // The animation box is 333 dp wide and 60 dp high, converted to pixels for the current
        // screen density.
        return new RelativeLayout.LayoutParams(DensityUtil.dpToPx(appContext, 333.0F), DensityUtil.dpToPx(appContext, 60.0F));
    }

    @Override
    protected void onShown() {
        super.onShown();
        // Repeats forever so the prompt keeps playing while it is on screen.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        setLayoutParams(new FrameLayout.LayoutParams(
                DensityUtil.dpToPx(appContext, 333.0F), DensityUtil.dpToPx(appContext, 60.0F)));
    }

    /**
     * Sets the inherited window params to wrap content and anchors them at top-left, so x is a
     * pixel offset from the left edge.
     */
    public void setMLeft(int x) {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = x;
    }

    public void setClickCloseListener(OnClickListener listener) {
        this.closeClickListener = listener;
    }

    @Override
    protected String getAnimationJson() {
        return "motion_pubg_startgame.json";
    }

    @Override
    protected String getImageAssetsFolder() {
        return "motion_pubg_startgame_images";
    }
}
