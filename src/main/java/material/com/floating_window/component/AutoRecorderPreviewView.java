/*
 * Shows a floating thumbnail of a recorded video in its own window near the top-right corner.
 * show() inflates the layout once and builds the WindowManager parameters that getLayoutParams()
 * returns to whoever adds the window. setData() then fills the thumbnail from a frame of the video
 * file. Taps on the close button, the thumbnail or the play icon go to the registered listener.
 * startBounce() and stopBounce() start and stop an endless vertical wobble of the image area, and
 * both setData() and startBounce() rely on views that exist only after show().
 */
package material.com.floating_window.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dornezo.permission.check.DisplayUtils;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;

public class AutoRecorderPreviewView extends FrameLayout {
    private static final String TAG = "AutoRecorderPreviewView";
    ImageView imageView, playImageView;
    View imageParentView;
    AutoRecorderPreviewListener listener;
    WindowManager.LayoutParams layoutParams;
    /**
     * Makes show() run once, so later calls neither inflate a second copy nor rebuild the window
     * parameters.
     */
    private boolean initialized = false;
    ObjectAnimator animator;

    public AutoRecorderPreviewView(@NonNull Context context) {
        super(context);
    }

    public AutoRecorderPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRecorderPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both the thumbnail and the play icon report through onPlayClick; only the close button
     * reports onCloseClick.
     */
    public interface AutoRecorderPreviewListener {
        void onPlayClick();
        void onCloseClick();
    }

    public void show() {
        if (initialized) {
            return;
        }
        initialized = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_auto_recorder_preview, null);
        imageView = view.findViewById(R.id.image_view);
        playImageView = view.findViewById(R.id.play_image_view);
        imageParentView = view.findViewById(R.id.image_parent_view);
        setOnClickListener(view);
        addView(view);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so key input stays with the app underneath; not touch-modal, so touches
        // outside this small window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // With END gravity the x offset counts from the right edge, so the window sits 39dp in
        // from the right and 112dp down from the top.
        layoutParams.gravity = Gravity.TOP|Gravity.END;
        layoutParams.y = DensityUtil.dpToPx(getContext(), 112f);
        layoutParams.x = DensityUtil.dpToPx(getContext(), 39f);
    }

    /**
     * Each handler reads listener at click time, so the listener can be set before or after
     * show().
     */
    private void setOnClickListener(View parent) {
        parent.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        parent.findViewById(R.id.image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick();
                }
            }
        });
        parent.findViewById(R.id.play_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick();
                }
            }
        });
    }

    public void setAutoRecorderPreviewListener(AutoRecorderPreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the old thumbnail at once, then reads a frame about 100 ms later on the calling
     * thread's Looper. show() must already have run, since imageView is assigned there.
     */
    public void setData(String path) {
        imageView.setImageDrawable(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(path);
                    // Asks for the sync frame nearest to 1 microsecond, which is the video's
                    // opening key frame, and hands that Bitmap to Glide.
                    Bitmap bmp = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    Glide.with(getContext()).load(bmp).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Sits in finally so the retriever's native resources are freed even when
                        // reading the file threw.
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);
        playImageView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing before show(), while imageParentView is null. The animator is built once and
     * reused; each cycle moves the area from -5 to 5 and back to -5 pixels over 1000 ms, and -1
     * means it repeats forever. The delay applies before the first cycle.
     */
    public void startBounce(long delay) {
        if (imageParentView == null) {
            return;
        }
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(imageParentView, "translationY", -5, 5, -5);
        }
        animator.setDuration(1000);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.start();
    }

    public void stopBounce() {
        if (animator != null) {
            // Nulling the animator makes the next startBounce() build a new one.
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Returns the window parameters built in show() instead of the view's own layout params, so
     * the result is null until show() has run.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
