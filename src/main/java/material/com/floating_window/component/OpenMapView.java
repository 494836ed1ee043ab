/*
 * Shows a Lottie "open map" animation from assets in an overlay that sits at the top right and
 * takes no touches. After the base show(), this class rewrites the window flags. setMTop positions
 * the overlay vertically. Once the animation ends, the close listener fires with a null view so
 * its owner can remove the overlay.
 */
package material.com.floating_window.component;

import android.animation.Animator;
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

public class OpenMapView extends BaseLottieView {

    private View.OnClickListener clickCloseListener;

    public OpenMapView(@NonNull Context context) {
        super(context);
    }

    public OpenMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RelativeLayout.LayoutParams getLottieLayoutParams() {
        // 360 by 133 dp, the same size onShown gives the view's own frame params.
        return new RelativeLayout.LayoutParams(DensityUtil.dpToPx(appContext, 360), DensityUtil.dpToPx(appContext, 133));
    }

    @Override
    protected void onShown() {
        super.onShown();
        setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dpToPx(appContext, 360), DensityUtil.dpToPx(appContext, 133)));
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (clickCloseListener != null) {
                    // Passes null as the view, so the close listener must not use its argument.
                    clickCloseListener.onClick(null);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(). The flags make the overlay unfocusable and untouchable, so taps
        // fall through to the app beneath, and the layout may extend over the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    /**
     * A y of 0 means a fixed 45 dp from the top. Any other y is moved up by 50 dp; for example,
     * 300 px at density 2 becomes 300 − 100 = 200 px. Gravity is top-right, so y is measured from
     * the top edge and x is left unchanged.
     */
    public void setMTop(int y) {

        if(y == 0){
            y = DensityUtil.dpToPx(appContext, 45f);
        }else{
            y = y - DensityUtil.dpToPx(appContext, 50f);
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        layoutParams.y = y;
    }

    @Override
    protected void onPlayStart() {
        super.onPlayStart();
    }

    @Override
    protected String getAnimationJson() {
        return "motion_pubg_openmap.json";
    }

    @Override
    protected String getImageAssetsFolder() {
        return "motion_pubg_openmap_images";
    }

    public void setClickCloseListener(View.OnClickListener listener) {
        this.clickCloseListener = listener;
    }

}
