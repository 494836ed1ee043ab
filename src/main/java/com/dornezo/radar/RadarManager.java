package com.dornezo.radar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dornezo.detection.RadarObject;
import com.dornezo.permission.check.DisplayUtils;

import java.util.ArrayList;

/**
 * <p>This class is a manager that control the radar view state<p/>
 * <p>such as visible, resetting and update targets</p>
 */

public class RadarManager {

    /**
     * single object as global
     */
    public static class SingletonHolder{
        /**
         * The JVM creates INSTANCE when SingletonHolder is first touched, so the private
         * constructor runs once without explicit locking.
         */
        private final static RadarManager INSTANCE = new RadarManager();
    }

    /**
     * get single object, initializing it on the main thread if needed
     * @param context current context
     * @return instance of this
     */
    public static RadarManager getInstance(Context context){
        // Initialization happens here only on the main thread with a non-null context. Otherwise
        // the instance comes back uninitialized, and show, hide and the update calls throw until
        // init succeeds.
        if(!SingletonHolder.INSTANCE.initialized && context != null)
            if(Looper.myLooper() == Looper.getMainLooper())
                SingletonHolder.INSTANCE.init(context);
        return SingletonHolder.INSTANCE;
    }

    private RadarFloatingView radarView;

    volatile boolean initialized = false;

    private WindowManager windowManager;

    /**
     * window manager used for add or remove radar view
     * @param context current context
     */
    public void init(Context context) {
        // Creating the view and calling addView must happen on the main thread, so any other
        // thread fails fast here.
        if(Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("please call me in main thread");
        if(initialized)return;
        // If anything in this block throws, the error is only printed and initialized stays false,
        // so a later getInstance call tries again.
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            radarView = new RadarFloatingView(context);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            params.y = 0;
            params.type = DisplayUtils.getWindowType();
            params.format = PixelFormat.RGBA_8888;
            // The overlay takes no touches and no focus, so input still reaches the windows
            // beneath it.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            windowManager.addView(radarView, params);
            // This is set only after addView returns, so the flag means the view is attached.
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * check if radar's manager is initialized
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * show radar view
     */
    public void show() {
        if(initialized) {
            radarView.setVisibility(View.VISIBLE);
        }else {
            throw new RuntimeException("please call init at first");
        }
    }

    /**
     * check if radar view is showing
     */
    public boolean isShowing() {
        // Unlike show and hide, this returns false when uninitialized instead of throwing.
        if(!initialized) return false;
        return radarView.getVisibility() == View.VISIBLE;
    }

    /**
     * hide radar view
     */
    public void hide() {
        if(initialized) {
            radarView.setVisibility(View.GONE);
        }else {
            throw new RuntimeException("please call init at first");
        }
    }

    /**
     * reset radar view to default state
     */
    public void resetView() {
        if(initialized) {
            if (radarView != null) {
                radarView.resetState();
            }
        }else {
            throw new RuntimeException("please call init at first");
        }
    }

    /**
     * update targets into radar view
     * the first, directional bearing of current phone
     * following is list include cars, foot, gun object and muffler object
     * @param heading
     * @param cars
     * @param foots
     * @param guns
     * @param mufflers
     */
    public void updateTargets(int heading, ArrayList<RadarObject> cars, ArrayList<RadarObject> foots,
                              ArrayList<RadarObject> guns, ArrayList<RadarObject> mufflers) {
        if(initialized) {
            if (radarView != null) {
                radarView.updateTargets(heading, cars, foots, guns, mufflers);
            }
        }else {
            throw new RuntimeException("please call init at first");
        }
    }

    /**
     * set image rect used to scale the radar view
     * @param eyeCharRect
     */
    public void setImageRect(Rect eyeCharRect) {
        if(initialized) {
            if (radarView != null) {
                radarView.setImageRect(eyeCharRect);
            }
        }else {
            throw new RuntimeException("please call init at first");
        }
    }

    private RadarManager(){

    }
}
