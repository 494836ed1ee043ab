/*
 * Animated guide in which a hand scrolls a settings list and flips a switch on, looping until
 * release. Construction posts layoutRunnable to the scroll view. Once laid out, layoutRunnable
 * caps the scroll view's height at two dot rows and posts startRunnable. startRunnable builds
 * three animators played in sequence: scroll the list, move the hand toward the switch, then slide
 * it while turning the switch on. The set's end listener resets the views and starts the set
 * again. release removes the posted runnables and that listener before cancelling the set.
 */
package com.dornezo.permission.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dornezo.permission.R;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionHelperOverlayView extends PermissionBaseView {

    private ImageView dot0Image;
    private ImageView dot1Image;
    private ImageView handImage;
    private Switch toggleSwitch;
    RelativeLayout overlayContainer;
    private PermissionScrollView scrollView;
    /**
     * Makes sure the switch is checked only once per pass. It is reset when each animator ends and
     * when the loop restarts.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private AnimatorSet animatorSet;
    private Runnable layoutRunnable;
    private Runnable startRunnable;
    public static int densityDevice;


    static {

        try {
            // Reads the platform's non-public static field by reflection. Any failure, such as a
            // missing field or denied access, falls back to 160, the baseline density.
            Field field = DisplayMetrics.class.getDeclaredField("DENSITY_DEVICE");
            densityDevice = field.getInt(null);
        } catch (Throwable e) {
            densityDevice = 160;
        }

    }
    public PermissionHelperOverlayView(Context context) {
        super(context);
    }

    public PermissionHelperOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override void onViewCreated() {
        setBackgroundColor(Color.WHITE);
        handImage = (ImageView) findViewById(R.id.permission_guide_overlay_hand);
        dot0Image = (ImageView) findViewById(R.id.permission_guide_overlay_0);
        dot1Image = (ImageView) findViewById(R.id.permission_guide_overlay_1);
        ImageView dot2Image = (ImageView) findViewById(R.id.permission_guide_overlay_2);
        toggleSwitch = (Switch) findViewById(R.id.permission_guide_overlay_switch);
        toggleSwitch.setSelected(false);
        overlayContainer = (RelativeLayout) findViewById(R.id.permission_guide_overlay_2_layout);
        overlayContainer.setSelected(false);
        scrollView = (PermissionScrollView) findViewById(R.id.permission_guide_overlay_scrollview);
        startRunnable = new Runnable() {
            @Override public void run() {
                startAnimation();
            }
        };
        layoutRunnable = new Runnable() {
            @Override public void run() {
                // Runs after layout, so the image heights are known. For example, two 48 px dot
                // images cap the scroll view at 96 px.
                int height = dot0Image.getHeight() + dot1Image.getHeight();
                scrollView.setHeight(height);
                // Posting again lets the new height pass through layout before startAnimation
                // reads sizes.
                scrollView.post(startRunnable);
            }
        };
        scrollView.post(layoutRunnable);
    }

    private void startAnimation() {
        // Skips the animation unless the view sits in a live, non-finishing Activity, since
        // isContextValid returns true in every other case.
        if (isContextValid()) {
            return;
        }
        final int dotHeight = dot1Image.getHeight();
        final int handWidth = handImage.getWidth();
        final ObjectAnimator translationYAnim =
                ObjectAnimator.ofFloat(handImage, "translationY", -dotHeight);
        translationYAnim.setInterpolator(new LinearInterpolator());
        translationYAnim.setDuration(500);
        translationYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame scrolls by the current translation plus scaleY, so the scrolling
                // builds up frame by frame. For example, a value of -20 with scaleY 1 gives y =
                // -19 and scrollBy(0, 19).
                final float y = (Float) translationYAnim.getAnimatedValue() + scrollView.getScaleY();
                scrollView.scrollBy(0, (int) - y);
            }
        });
        translationYAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                animating.set(false);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        // Integer arithmetic. For example, a width of 1080, a switch 120 wide and density 3 give
        // 540 - (120 + 48) = 372.
        final float distanceX =
                getWidth() / 2 - (toggleSwitch.getWidth() + dpToPx(context, 16, false));
        PropertyValuesHolder moveYHolder =
                PropertyValuesHolder.ofFloat("translationY", dpToPx(context, 5, false));
        PropertyValuesHolder moveXHolder =
                PropertyValuesHolder.ofFloat("translationX", distanceX);
        ObjectAnimator moveAnim = ObjectAnimator.ofPropertyValuesHolder(handImage, moveYHolder, moveXHolder);
        moveAnim.setDuration(500);

        // handWidth / 2 is integer division. For example, 372 + 101 / 2 = 422.
        final float newDistanceX = distanceX + handWidth / 2;

        final ObjectAnimator translationXAnim =
                ObjectAnimator.ofFloat(handImage, "translationX", newDistanceX);
        translationXAnim.setDuration(800);
        translationXAnim.setInterpolator(new DecelerateInterpolator());
        translationXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // 266 ms into the 800 ms slide the switch turns on. The flag stops later frames in
                // the same pass from calling setChecked again.
                final long duration = translationXAnim.getCurrentPlayTime();
                if (duration >= 266 && !animating.get()) {
                    animating.set(true);
                    toggleSwitch.setChecked(true);
                }
            }
        });
        translationXAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                animating.set(false);
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet = new AnimatorSet();
        // One pass lasts 500 + 500 + 800 = 1800 ms.
        animatorSet.playSequentially(translationYAnim, moveAnim, translationXAnim);
        animatorSet.start();
        // Reset the guide and loop the animation.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                handImage.setTranslationX(0);
                handImage.setTranslationY(0);
                overlayContainer.setSelected(false);
                toggleSwitch.setChecked(false);
                int y = dot1Image.getHeight();
                scrollView.scrollBy(0, -y);
                animating.set(false);
                // Restarting from inside its own end callback repeats the set until release
                // removes this listener.
                animatorSet.start();
                super.onAnimationEnd(animation);
            }
        });
    }

    @Override int getLayoutRes() {
        return R.layout.permission_flow_helper_overlay_layout;
    }

    @Override
    public void release() {
        if (scrollView != null) {
            scrollView.removeCallbacks(layoutRunnable);
            scrollView.removeCallbacks(startRunnable);
        }
        if (animatorSet != null) {
            // cancel() ends the set, so drop the restarting listener first
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (handImage != null) {
            // clearAnimation affects only view animations. The property animators are stopped by
            // the cancel above.
            handImage.clearAnimation();
        }
        animating.set(false);
    }

    private static boolean isDefaultDensity() {
        return densityDevice == 160;
    }

    /**
     * When type is true on a 160-dpi device, density is ignored and the scale comes from the
     * screen size class in screenLayout's low four bits: 4 gives 2.0, 3 gives 1.5, anything else
     * 1.0. Otherwise the result is dp times density, rounded by adding 0.5, so 16 dp at density 3
     * gives 48. This class only passes false.
     */
    private static int dpToPx(Context context, float dp, boolean type) {
        float dens = context.getResources().getDisplayMetrics().density;
        if (type && isDefaultDensity()) {
            int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
            float scale;
            if (screenLayout >= 4) {
                scale = 2.0F;
            } else if (screenLayout >= 3) {
                scale = 1.5F;
            } else {
                scale = 1.0F;
            }

            return (int)(dp * scale + 0.5F);
        } else {
            return (int)(dp * dens + 0.5F);
        }
    }

}
