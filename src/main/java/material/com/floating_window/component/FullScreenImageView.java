/*
 * Shows one image over the whole screen in a floating window, with share buttons and a close
 * button, and reports each tap and the end of each load to an ActionListener. initViews inflates
 * the layout and builds full-screen WindowManager params once. loadImage then sets the listener
 * and loads the image URL with Glide into the image view.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dornezo.permission.check.DisplayUtils;
import material.com.floating_window.R;

public class FullScreenImageView extends FrameLayout {

    private static final String TAG = "FullScreenImageView";

    ImageView imageView;
    ImageView facebookView;
    ImageView whatsappView;
    ImageView instagramView;
    ImageView closeView;

    WindowManager.LayoutParams layoutParams;

    /**
     * Guards initViews so the layout is inflated and added only once.
     */
    private boolean inflated = false;
    ActionListener listener;
    /**
     * Glide target of the latest load, kept so the next loadImage can clear it.
     */
    private SimpleTarget<Drawable> imageTarget;

    public FullScreenImageView(@NonNull Context context) {
        super(context);
    }

    public FullScreenImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews() {
        if (inflated) {
            return;
        }
        inflated = true;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_fullscreen, null);
        imageView = view.findViewById(R.id.image_view);
        // Each button checks listener because only loadImage sets it, and taps can come before the
        // first load.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });

        facebookView = view.findViewById(R.id.im_share_facebook);
        facebookView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFacebookShare();
                }
            }
        });

        whatsappView = view.findViewById(R.id.im_share_whatsapp);
        whatsappView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWhatsappShare();
                }
            }
        });

        instagramView = view.findViewById(R.id.im_share_instagram);
        instagramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onInstagramShare();
                }
            }
        });

        closeView = view.findViewById(R.id.close_view);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(view);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        // MATCH_PARENT width and height make the window cover the screen; with NOT_FOCUSABLE, key
        // input stays with the app underneath.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * initViews must run first, because the load callbacks write into imageView. The listener
     * given here replaces any earlier one, and the callbacks call it without a null check.
     */
    public void loadImage(String imageUrl, ActionListener listener) {
        this.listener = listener;
        // Clearing the previous target cancels its pending request, so a slower earlier load
        // cannot replace the new image.
        if (imageTarget != null) {
            Glide.with(getContext()).clear(imageTarget);
        }
        imageTarget = Glide.with(getContext())
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        FullScreenImageView.this.listener.onImageLoaded();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the error drawable, which may be null, is shown and
                        // onImageLoaded is still called, so the listener hears of the end of every
                        // load, whether it worked or not.
                        imageView.setImageDrawable(errorDrawable);
                        FullScreenImageView.this.listener.onImageLoaded();
                    }
                });
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * onImageLoaded follows each finished load, success or failure; each of the other methods
     * answers a single tap on its view.
     */
    public interface ActionListener {
        void onImageClick();

        void onFacebookShare();

        void onInstagramShare();

        void onWhatsappShare();

        void onClose();

        void onImageLoaded();
    }
}
