package material.com.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Random;

public class AppIconLoader {

    /**
     * Throws IllegalStateException with the message when a value is required and empty.
     */
    public static void check(String value, boolean required, String message) {
        if (required && TextUtils.isEmpty(value)) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The launcher icon of an installed package as a bitmap.
     */
    public static Bitmap loadIcon(Context context, String packageName) throws PackageManager.NameNotFoundException {
        Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Whether the first of two equally ranked games is shown. Drawn once at random and then kept
     * in PrefsUtils, so the choice stays the same from run to run.
     */
    public static boolean preferFirstGame(Context context) {
        String key = "prefer_first_game";
        if (PrefsUtils.getInt(context, key, -1) == -1) {
            PrefsUtils.putInt(context, key, new Random().nextInt(2));
        }
        return PrefsUtils.getInt(context, key, -1) == 1;
    }
}
