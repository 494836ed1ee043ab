package material.com.base.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapUtils {

    /**
     * The part of the bitmap inside rect.
     */
    public static Bitmap crop(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /**
     * The part of the bitmap inside rect, scaled to width x height.
     */
    public static Bitmap cropResize(Bitmap bitmap, Rect rect, int width, int height) {
        return Bitmap.createScaledBitmap(crop(bitmap, rect), width, height, true);
    }
}
