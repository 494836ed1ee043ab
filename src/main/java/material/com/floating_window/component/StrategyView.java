/*
 * Shows a strategy hint animation for PUBG or Fortnite over a semi-transparent black background,
 * using BaseLottieView for the player. State runs from 0 to 1 when playback starts and to 2 once
 * it is paused. When playback starts, a timer pauses it after three seconds; a tap on the
 * animation or the background then plays it out to the end and only then calls the close listener.
 * Assets are chosen by the current FloatWindowProvider's target package.
 */
package material.com.floating_window.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import material.com.base.util.DensityUtil;
import material.com.floating_window.FloatWindowProvider;

public class StrategyView extends BaseLottieView {
    private static final String TAG = StrategyView.class.getSimpleName();
    /**
     * Handler created on the constructing thread; it runs hideRunnable after the delay set in
     * onPlayStart.
     */
    Handler handler = new Handler();
    /**
     * Freezes the animation three seconds after start and marks it stopped, so playAndClose knows
     * to resume rather than skip ahead.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            lottieView.pauseAnimation();
            state = 2;
        }
    };

    OnClickListener closeClickListener;
    private int state = 0;// 0 not started, 1 started, 2 stopped

    public StrategyView(@NonNull Context context) {
        super(context);
    }

    public StrategyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public StrategyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onShown() {
        super.onShown();
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    @Override
    protected void onPlayStart() {
        super.onPlayStart();
        state = 1;
        // Timer is counted from playback start, not from when the view was shown.
        handler.postDelayed(hideRunnable, 3000);
    }

    @Override
    protected RelativeLayout.LayoutParams getLottieLayoutParams() {
        // The animation is 460 by 340 dp and sits at the bottom of its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(appContext, 460.0F), DensityUtil.dpToPx(appContext, 340.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    @Override
    protected String getAnimationJson() {
        String ret = "";
        // Needs a current FloatWindowProvider; any package other than the two listed yields an
        // empty asset name.
        if (FloatWindowProvider.getCurrent().getTargetPackage().equals("com.tencent.ig")) {
            ret = "fw_strategy_pubg.json";
        } else if (FloatWindowProvider.getCurrent().getTargetPackage().equals("com.epicgames.fortnite")) {
            ret = "fw_strategy_fornite.json";
        }
        return ret;
    }

    @Override
    protected String getImageAssetsFolder() {
        String ret = "";
        if (FloatWindowProvider.getCurrent().getTargetPackage().equals("com.tencent.ig")) {
            ret = "fw_strategy_pubg";
        } else if (FloatWindowProvider.getCurrent().getTargetPackage().equals("com.epicgames.fortnite")) {
            ret = "fw_strategy_fornite";
        }
        return ret;
    }

    public void setClickCloseListener(OnClickListener listener) {

        this.closeClickListener = listener;

    }

    @Override
    protected void onLottieClick(View view) {
        super.onLottieClick(view);
        playAndClose(view);
    }

    @Override
    protected void onBgClick(View view) {
        super.onBgClick(view);
        playAndClose(view);
    }

    /**
     * Drops earlier listeners so only this close call is waiting. In state 1 the animation is
     * still running: the pending pause is cancelled and playback jumps to 80%, leaving the last
     * fifth to play before onAnimationEnd. In any other state the paused animation is resumed from
     * where it stopped.
     */
    public void playAndClose(View view) {
        lottieView.removeAllAnimatorListeners();
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(view);
                }
            }
        });
        if (state == 1) {
            state = 2;
            handler.removeCallbacks(hideRunnable);
            lottieView.setProgress(0.8f);
        } else {
            lottieView.resumeAnimation();
        }
    }


}
