/*
 * Draws a crosshair image in its own overlay window, centred between the black edges on the left
 * and right of the screen. The constructor only stores the screen size, edge widths, offset,
 * scale, configuration string and drawable. show() inflates the image, creates the window
 * parameters and then has updatePosition() fill in their position and size. getLayoutParams()
 * returns those parameters for adding the window.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornezo.permission.check.DisplayUtils;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;

public class CrossHairView extends FrameLayout {

    private static final int gravityTop = Gravity.TOP;
    private static final int gravityCenter = Gravity.CENTER;
    /**
     * Created in show() before updatePosition() writes into it; null until then.
     */
    private WindowManager.LayoutParams layoutParams;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int leftBlackEdge = 0;//左边黑边
    private int rightBlackEdge = 0;//右边黑边
    private int leftOffset = 0;
    private float scale = 0;
    private ImageView crossHairImage;
    private String configString = "";
    private int drawableRes = 0;

    public CrossHairView(@NonNull Context context, int width, int height, int left, int right, int cLeftOffset, float cScale, String cConfigString, int cDrawableRes) {
        super(context);
        screenWidth = width;
        screenHeight = height;
        leftBlackEdge = left;
        rightBlackEdge = right;
        leftOffset = cLeftOffset;
        scale = cScale;
        configString = cConfigString;
        drawableRes = cDrawableRes;
    }

    public void show() {

        View cView = LayoutInflater.from(getContext()).inflate(R.layout.view_floating_crosshair, null);
        crossHairImage = cView.findViewById(R.id.imgCrossHair);
        Drawable drawable = getContext().getResources().getDrawable(drawableRes, null);
        crossHairImage.setImageDrawable(drawable);
        addView(cView);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        updatePosition(getContext(), drawableRes);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }


    private void updatePosition(Context context, int drawableRes) {
        Rect rectangle = new Rect();
        int statusBarHeight = rectangle.top;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
        float bit_height = DensityUtil.dpToPx(context, parseGravity(configString));
        float bit_width = DensityUtil.dpToPx(context, parseGravity(configString));
        options.inJustDecodeBounds = false;

        // Example: a width of 2340, black edges of 80 on each side, an offset of 0 and a 60-pixel
        // image give centerX = (2340-80-80)/2+80 = 1170. x is then 1170-30-0 = 1140, and a scale
        // of 1.0 keeps it at 1140.
        float ccx = computeX(screenWidth, leftBlackEdge, rightBlackEdge, leftOffset, bit_width);
        int cx = (int) (ccx * scale);
        // Centres the image vertically, then scales the result; for example, a height of 1080, a
        // 60-pixel image and a status bar height of 0 give (1080-60)/2 = 510.
        float cy = ((screenHeight - statusBarHeight) - bit_height) / 2 * scale;

        Log.e(TAG, "screenWidth:" + screenWidth + "screenHeight: " + screenHeight + ",leftBlackEdge:" + leftBlackEdge + ",rightBlackEdge:" + rightBlackEdge + ",leftOffset:" + leftOffset + ",bit_width:" + bit_width + ",scale" + scale + "cx:" + cx + ",floatCx:" + ccx);

        layoutParams.x = cx;
        layoutParams.y = (int) cy;

        layoutParams.width = (int) bit_width;
        layoutParams.height = (int) bit_height;
    }
    private String TAG = CrossHairView.class.getSimpleName();

    /**
     * Splits the config on "_" and reads the sixth field. A value of 1 gives Gravity.CENTER. Any
     * other value, too few fields, or a field that is not a number gives Gravity.TOP, so
     * "a_b_c_d_e_1" gives CENTER and "a_b_c" gives TOP.
     */
    private int parseGravity(String configString) {
        int cGravity = Gravity.TOP;
        try {
            String[] configs = configString.split("_");
            int oGravity = Integer.parseInt(configs[5]);
            if (oGravity == 1) {
                //center
                cGravity = Gravity.CENTER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cGravity;
    }

    // center of the area between the black edges, shifted left by half the image width and the offset
    private float computeX(int maxScreenWidth, int cLeftBlackEdge, int cRightBlackEdge, int xOffset, float bit_width) {
        // Integer division drops the half pixel, so an inner width of 2181 gives a half of 1090.
        int centerX = (maxScreenWidth - cLeftBlackEdge - cRightBlackEdge) / 2 + cLeftBlackEdge;
        return centerX - bit_width / 2 - xOffset;
    }
}
