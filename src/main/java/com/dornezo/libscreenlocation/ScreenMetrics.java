/*
 * Reports the display's full size in pixels. For three specific device brands it first reads the
 * logical width or height from the display's hidden DisplayInfo through reflection. For other
 * devices, or when that read fails, it falls back to getRealMetrics, also called through
 * reflection. The fallbacks return 0 when they fail, so callers can receive 0 for either
 * dimension.
 */
package com.dornezo.libscreenlocation;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenMetrics {

    public static int getScreenWidth(Context context) {
        // -1 marks that the brand-specific read produced no value, which selects the getRealWidth
        // fallback on return.
        int width = -1;
        if (Build.BRAND.equalsIgnoreCase("asus") || Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
            try {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                // Reads the hidden mDisplayInfo object and then its logicalWidth field. Any
                // failure, such as a missing field or blocked access, is caught and leaves width
                // at -1.
                Field field = Display.class.getDeclaredField("mDisplayInfo");
                if (field != null) {
                    field.setAccessible(true);
                    Object displayInfoObject = field.get(display);
                    Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                    field = displayInfoClass.getDeclaredField("logicalWidth");
                    width = field.getInt(displayInfoObject);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return width == -1 ? getRealWidth(context) : width;
    }

    public static int getScreenHeight(Context context) {
        // -1 marks that no brand-specific value was read, which selects getRealHeight on return.
        int height = -1;
        if (Build.BRAND.equals("asus") || Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
            try {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Field field = Display.class.getDeclaredField("mDisplayInfo");
                if (field != null) {
                    field.setAccessible(true);
                    Object displayInfoObject = field.get(display);
                    Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
                    // Same reflective path as the width, reading logicalHeight instead.
                    field = displayInfoClass.getDeclaredField("logicalHeight");
                    height = field.getInt(displayInfoObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return height == -1 ? getRealHeight(context) : height;
    }

    /**
     * Calls Display.getRealMetrics reflectively, which fills in the size including system
     * decorations such as the navigation bar. The width stays 0 if the lookup or call fails.
     */
    public static int getRealWidth(Context context) {
        int realWidth = 0;
        try {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display,realDisplayMetrics);
            realWidth = realDisplayMetrics.widthPixels;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return realWidth;
    }

    /**
     * Same approach as getRealWidth but reads heightPixels; the height stays 0 on failure.
     */
    public static int getRealHeight(Context context) {
        int realHeight = 0;
        try {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            Class<?> displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, realDisplayMetrics);
            realHeight = realDisplayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }
}
