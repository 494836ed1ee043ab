/*
 * Base for full-screen overlay windows that play a Lottie animation. show() inflates the shared
 * layout once and routes clicks on the animation and on the background to onLottieClick() and
 * onBgClick(). It then builds match-parent window parameters, applies the subclass's animation
 * layout if there is one, and calls onShown(). Subclasses supply the animation JSON, the image
 * asset folder and that layout. showAndPlay() and hideAndStop() switch visibility and playback,
 * calling onPlayStart() and onStop(), and showAndPlay() needs show() first because lottieView is
 * assigned only there.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dornezo.permission.check.DisplayUtils;

import material.com.floating_window.R;

public abstract class BaseLottieView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "BaseLottieView";
    Context appContext;
    LottieAnimationView lottieView;
    RelativeLayout bgView;

    /**
     * Set by show() so that later calls return without inflating another copy.
     */
    boolean initialized = false;
    WindowManager.LayoutParams layoutParams;

    public BaseLottieView(@NonNull Context context) {
        super(context);
        bindContext(context);
    }

    public BaseLottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindContext(context);
    }

    public BaseLottieView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindContext(context);
    }

    private void bindContext(Context context) {
        this.appContext = context;
    }

    public void show() {
        if (initialized) {
            return;
        }
        initialized = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_strategy, null);
        lottieView = view.findViewById(R.id.lottie_image_view);
        bgView = view.findViewById(R.id.bg_view);
        addView(view);

        bgView.setOnClickListener(this);
        lottieView.setOnClickListener(this);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_FULLSCREEN hides the status bar while this window shows, and MATCH_PARENT makes the
        // overlay span the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;

        // When a subclass returns null, the animation keeps the layout params from the inflated
        // XML.
        RelativeLayout.LayoutParams lottieParams = getLottieLayoutParams();
        if (lottieParams != null) {
            lottieView.setLayoutParams(lottieParams);
        }
        onShown();
    }

    protected void onLottieClick(View view) {
    }

    protected void onBgClick(View view) {
    }

    /**
     * Loads the animation and asset folder again on every call before playing, so a subclass may
     * return different ones each time.
     */
    public void showAndPlay() {
        setVisibility(VISIBLE);
        lottieView.setAnimation(getAnimationJson());
        lottieView.setImageAssetsFolder(getImageAssetsFolder());
        lottieView.playAnimation();
        onPlayStart();
    }

    public void hideAndStop() {
        // The null check lets this run even if show() never did.
        if (lottieView != null) {
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
            }
        }
        setVisibility(GONE);
        onStop();
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    protected void onShown() {

    }

    protected void onPlayStart() {

    }

    protected void onStop() {

    }

    protected abstract String getAnimationJson();

    protected abstract RelativeLayout.LayoutParams getLottieLayoutParams();

    protected abstract String getImageAssetsFolder();

    /**
     * Picks the handler by view id; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lottie_image_view) {
            onLottieClick(view);
        } else if (view.getId() == R.id.bg_view) {
            onBgClick(view);
        }
    }
}
