/*
 * Shows a floating result card at the top of the screen after a capture, with a thumbnail, an
 * optional play icon and a text line. show() inflates it once and builds window parameters whose
 * width is scaled by the ratio of the real display width to the usable width. showResult() fills
 * the card for a result code and keeps that code. A tap on the card reports the code through
 * CaptureResultListener, and showResult() needs show() first because the child views are assigned
 * there.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornezo.permission.check.DisplayUtils;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;

public class CaptureResultView extends FrameLayout {
    private static final String TAG = "CaptureResultView";
    ImageView imageView, playImageView;
    TextView textView;
    CaptureResultListener listener;
    /**
     * The code reported on tap; it stays 11 until showResult() stores another.
     */
    int resultType = 11;
    WindowManager.LayoutParams layoutParams;
    private boolean initialized = false;

    public CaptureResultView(@NonNull Context context) {
        super(context);
    }

    public CaptureResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface CaptureResultListener {
        void onResultClick(int type);
    }

    public void show(){
        if(initialized){
            return;
        }
        initialized = true;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_capture_result, null);
        imageView = view.findViewById(R.id.image_view);
        playImageView = view.findViewById(R.id.play_image_view);
        textView = view.findViewById(R.id.text_view);
        view.findViewById(R.id.top_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultClick(resultType);
                }
            }
        });
        addView(view);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics rdm = new DisplayMetrics();
        // getMetrics gives the area available to the app, without system decorations, while
        // getRealMetrics gives the full display size.
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        wm.getDefaultDisplay().getRealMetrics(rdm);
        int rw = rdm.widthPixels;
        Log.e(TAG, "init: w: " + w + ", rw: " + rw);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        int width = 363;
        if(w > 0 && rw > 0){
            // Uses integer math: with w=1080 and rw=1200, 363*1200/1080 gives 403, which dpToPx
            // then turns into pixels. If either width is 0, the width stays at 363dp.
            width = 363 * rw / w;
        }
        layoutParams.width = DensityUtil.dpToPx(getContext(), width);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP;
        // Places the card 30dp below the top edge.
        layoutParams.y = DensityUtil.dpToPx(getContext(), 30f);
    }

    public void setCaptureListener(CaptureResultListener listener) {
        this.listener = listener;
    }

    /**
     * Code 11 loads resultPath directly as an image and hides the play icon. Code 10 reads a frame
     * from the file as a video and shows the play icon. Any other code only clears the thumbnail
     * and stores the code, leaving the icon and text as they were.
     */
    public void showResult(int resultCode, String resultPath) {
        imageView.setImageDrawable(null);
        resultType = resultCode;
        switch (resultCode) {
            case 11:
                Glide.with(getContext()).load(resultPath).into(imageView);
                playImageView.setVisibility(GONE);
                textView.setText(getContext().getResources().getString(R.string.fw_capture_success));
                break;
            case 10:
                // Reads the frame about 100 ms later on this thread's Looper, while the play icon
                // and text below are set at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(resultPath);
                            // Takes the sync frame nearest to 1 microsecond, which is the opening
                            // key frame.
                            Bitmap bmp = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            Glide.with(getContext()).load(bmp).into(imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Sits in finally so the retriever is released even when reading
                                // the file threw.
                                mmr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100);
                playImageView.setVisibility(VISIBLE);
                textView.setText(getContext().getResources().getString(R.string.fw_capture_record_text));
                break;
            default:
        }
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
