/*
 * Builds a top-of-screen settings overlay from the view_top_setting layout. Its four image buttons
 * appear twice, once in the main container and once inside the right-side settings content, and
 * both copies report to the same TopSettingListener callback. initGesture does all setup once: it
 * finds views, wires clicks, prepares full-screen WindowManager.LayoutParams, and shifts the top
 * bar on notched devices. It also decides whether the guide layouts show, using a per-orientation
 * flag stored in PrefsHelper. The view fields and windowParams stay null until initGesture has
 * run, so the visibility setters and getLayoutParams depend on it being called first.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dornezo.permission.check.DisplayUtils;

import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtils;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;

public class TopSettingView extends BaseTopGestureView {
    private static final String TAG = "TopSettingView";

    /**
     * Makes initGesture run once per instance, so repeated calls neither inflate a second
     * container nor add it twice.
     */
    private boolean initialized = false;

    /**
     * Read at click time, not when handlers are installed, so a listener set after initGesture
     * still receives events; while it is null, every click is ignored.
     */
    TopSettingListener listener;

    private LinearLayout topGuideLayout;
    private LinearLayout bottomGuideLayout;
    private LinearLayout topLeftLayout;
    private LinearLayout topRightLayout;
    private ImageView firstImage;
    private ImageView rightFirstImage;
    private ImageView secondImage;
    private ImageView rightSecondImage;
    private ImageView thirdImage;
    private ImageView rightThirdImage;
    private ImageView forthImage;
    private ImageView rightForthImage;
    private ImageView topLeftArrow;
    private ImageView topRightArrow;

    /**
     * Window parameters for adding this view as an overlay; returned by getLayoutParams in place
     * of the view's own layout params.
     */
    WindowManager.LayoutParams windowParams;
    private RelativeLayout topView;

    /**
     * Holds the stored flag read in initGesture: true means the guide had not yet been shown for
     * the orientation active at that moment.
     */
    private boolean guideShown;
    private View rightSettingContent;

    private int threshold = 10;

    public TopSettingView(@NonNull Context context) {
        super(context);
    }

    public TopSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initGesture() {
        if (initialized) {
            return;
        }
        initialized = true;
        // touchSlop is not declared here; it is an inherited field that receives the platform's
        // scaled touch slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Inflated with no parent, so the layout root's own layout_ attributes are not applied;
        // addView then attaches it with default params.
        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.view_top_setting, null);
        rightSettingContent = containerView.findViewById(R.id.right_setting_content);

        topGuideLayout = containerView.findViewById(R.id.view_top_content_guide);
        bottomGuideLayout = containerView.findViewById(R.id.view_bottom_content_guide);
        topLeftLayout = containerView.findViewById(R.id.view_top_left_layout);
        topRightLayout = containerView.findViewById(R.id.view_top_right_layout);
        firstImage = containerView.findViewById(R.id.first_image_view);
        // The left and right copies share ids, so each right-side view is looked up under
        // rightSettingContent; a lookup on containerView returns the first match in the tree.
        rightFirstImage = rightSettingContent.findViewById(R.id.first_image_view);
        secondImage = containerView.findViewById(R.id.second_image_view);
        rightSecondImage = rightSettingContent.findViewById(R.id.second_image_view);
        thirdImage = containerView.findViewById(R.id.third_image_view);
        rightThirdImage = rightSettingContent.findViewById(R.id.third_image_view);
        forthImage = containerView.findViewById(R.id.forth_image_view);
        rightForthImage = rightSettingContent.findViewById(R.id.forth_image_view);
        topLeftArrow = containerView.findViewById(R.id.top_left_arrow);
        topRightArrow = containerView.findViewById(R.id.top_right_arrow);
        containerView.findViewById(R.id.first_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirstImageClick();
                }
            }
        });
        // The right-side copy needs its own handler because the handler above is attached only to
        // the view found from containerView.
        rightSettingContent.findViewById(R.id.first_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirstImageClick();
                }
            }
        });
        containerView.findViewById(R.id.second_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondImageClick();
                }
            }
        });
        rightSettingContent.findViewById(R.id.second_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSecondImageClick();
                }
            }
        });
        containerView.findViewById(R.id.third_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThirdImageClick();
                }
            }
        });
        rightSettingContent.findViewById(R.id.third_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThirdImageClick();
                }
            }
        });
        containerView.findViewById(R.id.forth_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForthImageClick();
                }
            }
        });
        rightSettingContent.findViewById(R.id.forth_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForthImageClick();
                }
            }
        });
        topLeftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopLeftArrowClick();
                }
            }
        });
        topRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopRightArrowClick();
                }
            }
        });

        topView = containerView.findViewById(R.id.top_view);
        topView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopClick();
                }
            }
        });
        addView(containerView);

        // Full-screen, non-focusable overlay at the top: it takes no key or input-method focus and
        // is laid out in screen coordinates.
        windowParams = new WindowManager.LayoutParams();
        windowParams.packageName = getContext().getPackageName();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window type comes from DisplayUtils.getWindowType, so the overlay type depends on
        // that helper.
        windowParams.type = DisplayUtils.getWindowType();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.TOP;

        if (DeviceUtils.hasNotch()) {
            // The cast assumes topView sits directly in a FrameLayout; any other parent throws
            // ClassCastException here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topView.getLayoutParams();
            // On notched devices, topView gets a 33 dp left margin and its other margins are reset
            // to 0.
            layoutParams.setMargins(DensityUtil.dpToPx(getContext(), 33.0F), 0, 0, 0);
            topView.setLayoutParams(layoutParams);
        }

        // The guide is shown only the first time for each orientation
        guideShown = PrefsHelper.getBoolean(getContext(), "top_setting_guide" + getContext().getResources().getConfiguration().orientation, true);
        if (guideShown) {
            setGuideVisibility(View.VISIBLE);
            // The flag is cleared as soon as the guide is shown, so the next initialization in the
            // same orientation takes the GONE branch.
            PrefsHelper.putBoolean(getContext(), "top_setting_guide" + getContext().getResources().getConfiguration().orientation, false);
        } else {
            setGuideVisibility(View.GONE);
        }
    }

    /**
     * Handlers read this field at click time, so it may be set before or after initGesture;
     * passing null silences all callbacks.
     */
    public void setTopSettingListener(TopSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Before layout, or while topView has zero height, this falls back to 90 dp converted by
     * DensityUtil.
     */
    public int getTopViewHeight() {
        if (topView != null && topView.getHeight() > 0) {
            return topView.getHeight();
        }
        return DensityUtil.dpToPx(getContext(), 90.0F);
    }

    /**
     * Top and bottom guides always change together; needs initGesture to have assigned both
     * layouts.
     */
    public void setGuideVisibility(int visibility) {
        topGuideLayout.setVisibility(visibility);
        bottomGuideLayout.setVisibility(visibility);
    }

    /**
     * The first argument applies to the top-left layout and the second to the top-right, so the
     * two can be shown independently.
     */
    public void setTopLayoutsVisibility(int visibility, int visibility2) {
        topLeftLayout.setVisibility(visibility);
        topRightLayout.setVisibility(visibility2);
    }

    /**
     * Removes nothing itself; it reports onTopClick, the same event as tapping topView, and leaves
     * closing to the listener. Without a listener it does nothing.
     */
    @Override
    public void dismiss() {
        if (listener != null) {
            listener.onTopClick();
        }
    }

    /**
     * Returns the window params from initGesture rather than the view's layout params; the result
     * is null before initGesture.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return windowParams;
    }

    /**
     * Each image callback fires from both the main and the right-side copy of that image;
     * onTopClick comes from both a topView tap and dismiss.
     */
    public interface TopSettingListener {
        void onFirstImageClick();

        void onSecondImageClick();

        void onForthImageClick();

        void onThirdImageClick();

        void onTopLeftArrowClick();

        void onTopRightArrowClick();

        void onTopClick();
    }
}
