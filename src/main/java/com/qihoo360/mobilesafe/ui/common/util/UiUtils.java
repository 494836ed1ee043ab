/*
 * Static helpers for view code: dp-to-pixel conversion, a typed findViewById, two shape drawables,
 * a display-width estimate and a numeric check. The methods work independently, except that
 * createRectDrawable calls dp2px.
 */
package com.qihoo360.mobilesafe.ui.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.IdRes;
import android.view.View;

import java.util.regex.Pattern;

/**
 * UI 相关的通用工具方法
 *
 */
public class UiUtils {
    @SuppressWarnings("unused")
	private static final String TAG = UiUtils.class.getSimpleName();


    /**
     * 计算dip的值
     */
    public static int dp2px(Context context, float value) {
        float scale = 0;
        try {
            // Any exception here, including one caused by a null context, makes the method return
            // 0 instead of a pixel count.
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 0;
        }
        return (int) (value * scale + 0.5f);
    }

    /**
     * 从根view找指定id的view
     */
    public static <T extends View> T findView(View root, @IdRes int viewId) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
        // assignment, not here.
        return ((T)root.findViewById(viewId));
    }

    public static Drawable createRoundRectDrawable(int strokeColor, int solidColor, int radius) {
        ShapeDrawable frontDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        frontDrawable.getPaint().setColor(strokeColor);

        ShapeDrawable behindDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        behindDrawable.getPaint().setColor(solidColor);

        // Later layers draw on top of earlier ones. Layer 1, in solidColor, is inset 1 px on every
        // side over layer 0 in strokeColor, so only a 1 px ring of strokeColor shows around the
        // fill.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{frontDrawable, behindDrawable});
        drawable.setLayerInset(0, 0, 0, 0, 0);
        drawable.setLayerInset(1, 1, 1, 1, 1);

        return drawable;
    }

    /**
     * Returns a plain rectangle filled with strokeColor across its whole bounds.
     */
    public static Drawable createRectDrawable(Context context, int strokeColor) {
        int strokeWidth = dp2px(context, 3);

        RectShape shape = new RectShape();
        ShapeDrawable frontDrawable = new ShapeDrawable(shape);
        frontDrawable.getPaint().setColor(strokeColor);

        return frontDrawable;
    }

    /**
     * 获取字符串的字节长度
     */
    public static int getStringWidth(String message) {
        // replace all characters with code > 255 with double **
        return message.replaceAll("[^\\x00-\\xff]", "**").length();
    }

    /**
     * 判断是否是纯数字
     */
    public static boolean isNumeric(String text) {
        // Both the sign and the digits are optional. So "+12" and "-7" match, "1.5" does not, and
        // "" or a lone "-" also match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(text).matches();
    }
}
