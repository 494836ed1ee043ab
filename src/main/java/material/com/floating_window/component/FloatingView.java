/*
 * Shows the floating ball window with an optional guide image and a red dot, and keeps its
 * position per screen orientation. attachToWindow runs once: it builds WindowManager params and
 * either restores a saved x_y position or starts the ball at the left edge. updateBallSide picks
 * the left or right ball image and also saves the position. A tap on the ball or guide hides the
 * guide and red dot, calls the ClickListener, and clears the stored flags for the guide and for
 * this target package's red dot. The height getters fall back to 90 dp before layout.
 */
package material.com.floating_window.component;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.report.FirstStartStats;
import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtils;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;

import java.util.HashMap;

public class FloatingView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "FloatingView";

    View rootView;

    private RelativeLayout contentLayout;
    private ImageView guideView;
    private ImageView ballView;
    private ImageView redDotView;

    WindowManager.LayoutParams layoutParams;

    private int guideState = 0;

    /**
     * Guards attachToWindow so repeated calls do not inflate and add the layout twice.
     */
    private boolean initialized = false;
    /**
     * Read in attachToWindow from the per-package preference, default true; onClick clears that
     * preference only when this is true.
     */
    private boolean redDotShown = false;

    ClickListener clickListener;

    public FloatingView(@NonNull Context context) {
        super(context);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToWindow(WindowManager windowManager) {
        if (initialized) {
            return;
        }
        initialized = true;

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating, null);

        contentLayout = rootView.findViewById(R.id.view_floating_layout);
        ballView = rootView.findViewById(R.id.view_floating_ball);
        redDotView = rootView.findViewById(R.id.view_floating_red_dot);
        guideView = rootView.findViewById(R.id.view_floating_ball_guide);

        ballView.setOnClickListener(this);
        guideView.setOnClickListener(this);

        addView(rootView);

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // The saved position is kept per orientation as "x_y"
        String string = PrefsHelper.getString(getContext(), "location_fornite_new_" + getContext().getResources().getConfiguration().orientation, "");
        if (!TextUtils.isEmpty(string) && string.contains("_")) {
            // A saved position hides the guide and red dot, though the red dot check below can
            // show the dot again; updateBallSide then picks the image and writes the same value
            // back.
            setGuideVisibility(GONE);
            String[] split = string.split("_");
            layoutParams.x = Integer.parseInt(split[0]);
            layoutParams.y = Integer.parseInt(split[1]);
            updateBallSide(layoutParams.x);
        } else {
            // FloatWindowProvider.getCurrent() must be non-null here and below, as it is
            // dereferenced without a check; for this one target package the guide is hidden.
            if (FloatWindowProvider.getCurrent().getTargetPackage().equals("com.tencent.ig")) {
                animateGuideVisibility(GONE);
            }

            // Tablets start 25 dp in from the left edge and phones at x 0; updateBallSide treats
            // both values as the left side.
            if (DeviceUtils.isTablet()) {
                layoutParams.x = DensityUtil.dpToPx(getContext(), 25.0F);
                updateBallSide(layoutParams.x);
            } else {
                layoutParams.x = 0;
                updateBallSide(layoutParams.x);
            }
            // y is still its default 0 when updateBallSide saves above, so the stored value is x_0
            // either way.
            layoutParams.y = 0;
        }

        // Defaults to true, so the dot shows until a click stores false for this package.
        redDotShown = PrefsHelper.getBoolean(getContext(), "floating_red_dot_" + FloatWindowProvider.getCurrent().getTargetPackage(), true);
        if (redDotShown) {
            redDotView.setVisibility(VISIBLE);
        }

    }

    public void setGuideState(int state, String text) {
        guideState = state;
    }

    /**
     * Records x, saves x_y under the current orientation key and picks the ball image: x 0 or
     * exactly 25 dp shows the left image, and any other x shows the right one. Example: where 25
     * dp is 50 px, x 50 is left and x 51 is right.
     */
    public void updateBallSide(int x) {
        layoutParams.x = x;
        PrefsHelper.putString(getContext(), "location_fornite_new_" + getContext().getResources().getConfiguration().orientation, layoutParams.x + "_" + layoutParams.y);
        if (x == 0) {
            ballView.setImageDrawable(getResources().getDrawable(R.drawable.floating_ball_left));
        } else if (x == DensityUtil.dpToPx(getContext(), 25.0F)) {
            ballView.setImageDrawable(getResources().getDrawable(R.drawable.floating_ball_left));
        } else {
            ballView.setImageDrawable(getResources().getDrawable(R.drawable.floating_ball_right));
        }
    }

    /**
     * Falls back to 90 dp before attachToWindow or while the ball has not been laid out and its
     * height is still 0.
     */
    public int getBallViewHeight() {
        if (ballView != null && ballView.getHeight() > 0) {
            return ballView.getHeight();
        } else {
            return DensityUtil.dpToPx(getContext(), 90.0F);
        }
    }

    /**
     * Same 90 dp fallback for the whole content layout; the guide animations use this as the
     * distance to slide.
     */
    public int getViewHeight() {
        if (contentLayout != null && contentLayout.getHeight() > 0) {
            return contentLayout.getHeight();
        } else {
            return DensityUtil.dpToPx(getContext(), 90.0F);
        }
    }

    public void animateGuideVisibility(final int visibility) {
        if (guideView == null) {
            return;
        }

        // setListener(null) removes any hide listener still on this view's animator, so an
        // unfinished hide cannot set the guide GONE after it is shown again.
        if (visibility == VISIBLE) {
            // Move the guide above the view at once, then slide it down into place.
            guideView.animate().translationY(-getViewHeight())
                    .setListener(null)
                    .setDuration(0)
                    .start();

            guideView.animate().translationY(0)
                    .setListener(null)
                    .setDuration(300)
                    .start();

            // Visibility is set at once, so the 300 ms slide down can be seen.
            guideView.setVisibility(visibility);
        } else {
            // Slides up by the view height over 300 ms and changes visibility only when the slide
            // ends, so the guide stays visible while it moves.
            guideView
                    .animate()
                    .translationY(-getViewHeight())
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (guideView == null) {
                                return;
                            }
                            guideView.setVisibility(visibility);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    /**
     * The red dot takes the same visibility at once, without animation.
     */
    public void setGuideVisibility(int visibility) {
        animateGuideVisibility(visibility);
        redDotView.setVisibility(visibility);
    }

    public void setListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        // Every click hides the guide and red dot, whichever of the two views was tapped.
        setGuideVisibility(GONE);

        // While the red dot preference is still true, as on the first click for this package, the
        // listener runs 330 ms later, after the 300 ms hide animation; later clicks call it at
        // once. The preference is read before the write below clears it.
        if (PrefsHelper.getBoolean(getContext(), "floating_red_dot_" + FloatWindowProvider.getCurrent().getTargetPackage(), true)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null) {
                        clickListener.onBallClick();
                    }
                }
            }, 330);
        } else {
            if (clickListener != null) {
                clickListener.onBallClick();
            }
        }


        // Only taps on the guide image are logged as guide clicks.
        if (v.getId() == R.id.view_floating_ball_guide) {
            HashMap<String, String> event_params = new HashMap<>();
            event_params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
            FirstStartStats.logEventMap("main_lobby_floating_ball_guide_dia_click", event_params);
        }

        // floating_guide is written false once and then left alone on later clicks.
        if (PrefsHelper.getBoolean(getContext(), "floating_guide", true)) {
            PrefsHelper.putBoolean(getContext(), "floating_guide", false);
        }

        // Clearing the per-package flag keeps the red dot hidden on later attachments and removes
        // the 330 ms delay from later clicks.
        if (redDotShown) {
            PrefsHelper.putBoolean(getContext(), "floating_red_dot_" + FloatWindowProvider.getCurrent().getTargetPackage(), false);
        }
    }

    /**
     * rootView is set in attachToWindow, so this must be called after it.
     */
    public void setViewClickable(boolean clickable) {
        rootView.setClickable(clickable);
    }

    /**
     * Called on each ball or guide tap, sometimes after the 330 ms delay.
     */
    public interface ClickListener {
        void onBallClick();
    }
}
