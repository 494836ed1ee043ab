/*
 * Locates three marker overlays in a screenshot and derives a scale and offsets for mapping
 * regions. After init, callers pass captured bitmaps to detect repeatedly. Each call has the
 * handler create or refresh three small overlays: top-left, centre and lower right. After a
 * warm-up delay, findButtons scans matching areas for 2x2 blocks of the highlight colour. On
 * success the computed layout is stored, the overlays are removed and detected is set; scaleResult
 * can then map regions. Window work goes through the handler, so it runs on the thread that
 * created the singleton.
 */
package com.dornezo.libscreenlocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.dornezo.libscreenlocation.model.Region2;
import com.dornezo.libscreenlocation.util.WindowTypeHelper;
import com.dornezo.libscreenlocation.view.InspectionRenderer;
import com.dornezo.libscreenlocation.view.InspectionWindow;

/**
 * 在截图中查找三个标记窗口，计算屏幕偏移和缩放
 */
public class ButtonLocator {

    /**
     * Lazily created singleton, volatile so the double-checked locking in getInstance publishes a
     * fully built object to other threads.
     */
    public volatile static ButtonLocator instance;

    public static ButtonLocator getInstance() {

        if (instance == null) {
            synchronized (ButtonLocator.class) {

                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new ButtonLocator();
                }
            }
        }
        return instance;
    }

    private ButtonLocator() {
    }

    private Context context;
    /**
     * Display size in pixels read by init; updateWindows swaps them in place so width holds the
     * larger side, and detect passes both to computeLayout.
     */
    private int screenWidth, screenHeight;
    /**
     * Layout from the last successful detect; scaleResult reads its scale and offsets.
     */
    private AnchorResult detectResult;

    /**
     * Gates the detailed search logs in findButtons and detect; some detect logs are written
     * regardless.
     */
    private boolean debug = true;

    /**
     * 标志是否需要做地址调整
     */
    private boolean adjustEnabled = true;

    /**
     * Must run before detect or updateWindows: it stores the context, reads the full display size
     * and fetches the WindowManager used for the overlays. The size is read only here, so later
     * orientation is handled only by the swap in updateWindows.
     */
    public void init(Context context) {
        this.context = context;
        screenWidth = ScreenMetrics.getScreenWidth(this.context);
        screenHeight = ScreenMetrics.getScreenHeight(this.context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private boolean initialized = false;
    /**
     * Set once a detect succeeds; volatile so threads other than the one running detect see it.
     * Nothing here sets it back to false.
     */
    public volatile boolean detected = false;

    public boolean isDetected() {
        return detected;
    }

    /**
     * -1 means no timer is running; otherwise this is the start time for both the one-second wait
     * before searching and the marker growth timeout in detect.
     */
    private long lastDetectTime = -1;
    /**
     * Makes the first detect call skip the search, so that call only requests the overlays.
     */
    private volatile boolean firstDelay = true;

    /**
     * Maps a region in place and returns the same object. Width and height are multiplied by the
     * scale; x and y have the offsets subtracted first and are then scaled. Each result is
     * truncated toward zero by the int cast. With scale 0.5, leftOffset 10 and topOffset 20, a
     * region at (110, 220) sized 100x40 becomes (50, 100) sized 50x20. Throws if no detection has
     * completed, and returns the region untouched when adjustEnabled is false.
     */
    public Region2 scaleResult(Region2 region) {

        if (!detected || detectResult == null) {
            throw new RuntimeException("Detect point is not finished, please check detected state first");
        }

        if (!adjustEnabled) {
            return region;
        }

        int w = (int) (region.getWidth() * detectResult.scale);
        int h = (int) (region.getHeight() * detectResult.scale);

        region.setWidth(w);
        region.setHeight(h);

        int x = (int) ((region.getX() - detectResult.leftOffset) * detectResult.scale);
        int y = (int) ((region.getY() - detectResult.topOffset) * detectResult.scale);

        region.setX(x);
        region.setY(y);

        return region;
    }

    /**
     * 用来显提示的Windows
     */
    WindowManager windowManager;
    /**
     * Each overlay keeps its layout parameters so updateWindows can change them and reapply them
     * with updateViewLayout.
     */
    WindowManager.LayoutParams paramsTopLeft;
    InspectionWindow windowTopLeft;

    WindowManager.LayoutParams paramsCenter;
    InspectionWindow windowCenter;

    WindowManager.LayoutParams paramsBottomRight;
    InspectionWindow windowBottomRight;


    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance. That thread needs a Looper, and all overlay creation, updates and removal run
     * there rather than on the thread calling detect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_CHECK_WINDOWS:
                    updateWindows();
                    break;
                case MSG_WHAT_REMOVE_WINDOWS:
                    removeWindows();
                    break;
            }
        }
    };


    /**
     * True only when all three overlays were added in one createWindows call; removeWindows clears
     * it, and so does any failed add.
     */
    volatile boolean windowsShown = false;

    /**
     * Does nothing while all three overlays are up. Otherwise it first removes leftovers from a
     * partial attempt, then adds each overlay in its own try, so one failure does not stop the
     * others. A failed add nulls that window and its params. All three use top-start gravity, so x
     * and y are pixel offsets from the top-left corner. All are untouchable and unfocusable, so
     * they take no input.
     */
    private void createWindows() {

        if (windowsShown)
            return;

        removeWindows();

        int successShowCount = 0;

        windowTopLeft = new InspectionWindow(context);
        paramsTopLeft = new WindowManager.LayoutParams();
        paramsTopLeft.packageName = context.getPackageName();
        // Only the top-left overlay adds FLAG_LAYOUT_IN_SCREEN, letting it be placed relative to
        // the whole screen at (0, 0).
        paramsTopLeft.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        paramsTopLeft.type = WindowTypeHelper.getOverlayType();
        paramsTopLeft.gravity = Gravity.START | Gravity.TOP;
        paramsTopLeft.x = 0;
        paramsTopLeft.y = 0;
        paramsTopLeft.width = InspectionRenderer.boxSize;
        paramsTopLeft.height = InspectionRenderer.boxSize;
        paramsTopLeft.format = PixelFormat.RGBA_8888;
        try {
            windowManager.addView(windowTopLeft, paramsTopLeft);
            successShowCount++;
        } catch (Exception e) {
            e.printStackTrace();
            windowTopLeft = null;
            paramsTopLeft = null;
            windowsShown = false;
        }
        //////////////////////////////////////////////////////////////////////////////////////

        windowCenter = new InspectionWindow(context);
        paramsCenter = new WindowManager.LayoutParams();
        paramsCenter.packageName = context.getPackageName();
        paramsCenter.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        paramsCenter.type = WindowTypeHelper.getOverlayType();
        paramsCenter.gravity = Gravity.START | Gravity.TOP;
        // The centre overlay's top-left corner sits at the screen midpoint, the first pixel
        // findButtons tests for the centre marker.
        paramsCenter.x = screenWidth / 2;
        paramsCenter.y = screenHeight / 2;
        paramsCenter.width = InspectionRenderer.boxSize;
        paramsCenter.height = InspectionRenderer.boxSize;
        paramsCenter.format = PixelFormat.RGBA_8888;
        try {

            windowManager.addView(windowCenter, paramsCenter);
            successShowCount++;
        } catch (Exception e) {
            e.printStackTrace();
            windowCenter = null;
            paramsCenter = null;
            windowsShown = false;
        }


        /////////////////////////////////////////////////////////////////////

        windowBottomRight = new InspectionWindow(context);
        paramsBottomRight = new WindowManager.LayoutParams();
        paramsBottomRight.packageName = context.getPackageName();
        paramsBottomRight.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        paramsBottomRight.type = WindowTypeHelper.getOverlayType();
        paramsBottomRight.gravity = Gravity.START | Gravity.TOP;
        // Placed flush with the bottom edge; its right side is inset 120 pixels from the right
        // edge. With a 1920x1080 screen and boxSize 4 this gives x 1796, y 1076. findButtons scans
        // this corner from the bottom-right inward.
        paramsBottomRight.x = screenWidth - InspectionRenderer.boxSize - 40 * 3;
        paramsBottomRight.y = screenHeight - InspectionRenderer.boxSize;
        paramsBottomRight.width = InspectionRenderer.boxSize;
        paramsBottomRight.height = InspectionRenderer.boxSize;
        paramsBottomRight.format = PixelFormat.RGBA_8888;
        try {
            windowManager.addView(windowBottomRight, paramsBottomRight);
            successShowCount++;
        } catch (Exception e) {
            e.printStackTrace();
            windowBottomRight = null;
            paramsBottomRight = null;
            windowsShown = false;
        }
        //////////////////////////////////////////////////////////////////////
        if (successShowCount == 3)
            windowsShown = true;
    }

    /**
     * Removes each overlay in its own try, so one failing removeView does not keep the rest
     * attached. A window whose removal throws keeps its reference. windowsShown is cleared in
     * every case.
     */
    private void removeWindows() {

        try {
            if (windowTopLeft != null) {
                windowManager.removeView(windowTopLeft);
                windowTopLeft = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (windowCenter != null) {
                windowManager.removeView(windowCenter);
                windowCenter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (windowBottomRight != null) {
                windowManager.removeView(windowBottomRight);
                windowBottomRight = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        windowsShown = false;
    }

    /**
     * 更新显示的窗口
     */
    public void updateWindows() {
        //宽小于高时交换宽高，按横屏计算
        if (screenWidth < screenHeight) {
            // Swaps the stored fields themselves. From then on the screen is treated as landscape,
            // both for overlay positions here and for the sizes detect passes to computeLayout.
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }

        // With no top-left overlay, the windows are created or recreated and the method returns;
        // positions are refreshed on a later message.
        if (windowTopLeft == null) {
            try {
                createWindows();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Each overlay is given the current rotation. Only when setState returns true is its
        // layout sent again, using the current boxSize, so a grown marker is resized.
        int rotation = WindowTypeHelper.getRotation(context);

        try {
            if (windowTopLeft.setState(rotation)) {
                paramsTopLeft.x = 0;
                paramsTopLeft.y = 0;
                paramsTopLeft.width = InspectionRenderer.boxSize;
                paramsTopLeft.height = InspectionRenderer.boxSize;
                windowManager.updateViewLayout(windowTopLeft, paramsTopLeft);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (windowCenter.setState(rotation)) {
                paramsCenter.x = screenWidth / 2;
                paramsCenter.y = screenHeight / 2;
                paramsCenter.width = InspectionRenderer.boxSize;
                paramsCenter.height = InspectionRenderer.boxSize;
                windowManager.updateViewLayout(windowCenter, paramsCenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (windowBottomRight.setState(rotation)) {
                paramsBottomRight.x = screenWidth - InspectionRenderer.boxSize - 40 * 3;
                paramsBottomRight.y = screenHeight - InspectionRenderer.boxSize;
                paramsBottomRight.width = InspectionRenderer.boxSize;
                paramsBottomRight.height = InspectionRenderer.boxSize;
                windowManager.updateViewLayout(windowBottomRight, paramsBottomRight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找左上角、中心和右下角的Button
     */
    public AnchorResult findButtons(Bitmap bitmap) {

        // Returns null unless all three markers are found, stopping at the first one missing. A
        // marker is a 2x2 block of pixels exactly equal to highlightColor. Coordinates are in the
        // bitmap's own pixels, which may differ from the screen's.
        int scaledWidth = bitmap.getWidth();
        int scaledHeight = bitmap.getHeight();

        Point leftPoint = null;
        Point centerPoint = null;
        Point selectPoint = null;

        long loopCount = 0;

        //在左上角十分之一的区域内查找
        int maxX = scaledWidth / 10;
        int maxY = scaledHeight / 10;
        // Columns form the outer loop, so the match is the leftmost qualifying column and the
        // topmost pixel in it. Neighbours are checked right and below, so the point is the block's
        // top-left corner. For a 1920x1080 bitmap the area is x 0 to 191, y 0 to 107. Because h
        // stays below a tenth of the height, h + 1 stays inside the bitmap.
        for (int w = 0; w < maxX && leftPoint == null; w++) {

            for (int h = 0; h < maxY && leftPoint == null; h++) {

                loopCount++;
                int color0 = bitmap.getPixel(w, h);

                // 四个点都是对勾的颜色才算
                if (color0 == InspectionRenderer.highlightColor) {
                    int color1 = bitmap.getPixel(w, h + 1);
                    int color2 = bitmap.getPixel(w + 1, h + 1);
                    int color3 = bitmap.getPixel(w + 1, h);

                    if (color1 == color2 && color2 == color3 && color3 == InspectionRenderer.highlightColor) {
                        leftPoint = new Point(w, h);
                        if (debug) {
                            Log.e("AnthorResult", "find first button loop count = " + loopCount + "----leftPoint = " + leftPoint.toString());
                        }
                        // break only leaves the inner loop; the leftPoint test in the outer loop
                        // condition ends the outer one.
                        break;
                    }
                }
            }
        }

        if (leftPoint == null) {
            return null;
        }

        int cX = scaledWidth / 2;
        int cY = scaledHeight / 2;

        //先找中心是否有元素
        int colorCenter = bitmap.getPixel(cX, cY);
        if (colorCenter == InspectionRenderer.highlightColor) {
            int color2 = bitmap.getPixel(cX + 1, cY);
            if (color2 == InspectionRenderer.highlightColor) {
                int color3 = bitmap.getPixel(cX, cY + 1);
                int color4 = bitmap.getPixel(cX + 1, cY + 1);
                if (color3 == InspectionRenderer.highlightColor && color4 == InspectionRenderer.highlightColor) {
                    loopCount++;
                    centerPoint = new Point(cX, cY);
                }
            }
        }


        //如果没有，再从屏幕中间区域找
        int minX = scaledWidth * 4 / 10;
        maxX = scaledWidth * 6 / 10;

        int minY = scaledHeight * 4 / 10;
        maxY = scaledHeight * 6 / 10;
        for (int w = minX; w < maxX && centerPoint == null; w++) {

            for (int h = minY; h < maxY && centerPoint == null; h++) {

                loopCount++;
                int color0 = bitmap.getPixel(w, h);
                if (color0 == InspectionRenderer.highlightColor) {

                    int color1 = bitmap.getPixel(w, h + 1);
                    int color2 = bitmap.getPixel(w + 1, h + 1);
                    int color3 = bitmap.getPixel(w + 1, h);

                    if (color1 == color2 && color2 == color3 && color3 == InspectionRenderer.highlightColor) {
                        centerPoint = new Point(w, h);
                        if (debug) {
                            Log.e("AnthorResult", "find secound button loop count = " + loopCount + "----centerPoint = " + centerPoint.toString());
                        }
                        break;
                    }

                }
            }
        }

        if (centerPoint == null) {
            return null;
        }

        // The third scan runs from the bottom-right corner inward. It checks neighbours up and
        // left, so the point is the block's bottom-right corner. For 1920x1080 it covers x 1919
        // down to 1345 and y 1079 down to 757.
        minX = scaledWidth * 7 / 10;
        maxY = scaledHeight * 7 / 10;

        //从右下角向内查找
        for (int w = scaledWidth - 1; w > minX && selectPoint == null; w--) {

            for (int h = scaledHeight - 1; h > maxY && selectPoint == null; h--) {

                loopCount++;
                int color0 = bitmap.getPixel(w, h);
                if (color0 == InspectionRenderer.highlightColor) {

                    int color1 = bitmap.getPixel(w, h - 1);
                    int color2 = bitmap.getPixel(w - 1, h - 1);
                    int color3 = bitmap.getPixel(w - 1, h);

                    if (color1 == color2 && color2 == color3 && color3 == InspectionRenderer.highlightColor) {
                        selectPoint = new Point(w, h);
                        if (debug) {
                            Log.e("AnthorResult", "find third button loop count = " + loopCount + "----centerPoint = " + selectPoint.toString());
                        }
                        break;
                    }

                }
            }
        }

        if (selectPoint == null) {
            return null;
        }

        if (debug) {
            Log.e("AnthorResult", "loop count = " + loopCount + "----point = " + leftPoint.toString() + centerPoint.toString() + selectPoint.toString());
        }

        // detect calls computeLayout on this object and then reads its scale and offsets.
        return new AnchorResult(leftPoint, centerPoint, selectPoint);
    }

    /**
     * Returns null on the first call, until a second has passed since the timer started, or when
     * any marker is missing. A non-null result also stores the layout, removes the overlays and
     * sets detected.
     */
    public AnchorResult detect(Bitmap bitmap) {

        //超时机制，超过三秒，略微的放大元素点
        if (lastDetectTime == -1) {
            lastDetectTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - lastDetectTime) / 1000 > 3 && InspectionRenderer.boxSize < 6) {
            if (debug) {
                Log.e("AnthorResult", "超时，放大元素监测");
            }
            InspectionRenderer.boxSize += 1;
            lastDetectTime = System.currentTimeMillis();
        }

        //更新显示
        handler.sendEmptyMessage(MSG_WHAT_CHECK_WINDOWS);

        AnchorResult result = null;

        if (firstDelay) {

            Log.e("AnthorResult", "first detect delay");

            firstDelay = false;

        } else if (System.currentTimeMillis() - lastDetectTime > 1000) {
            Log.e("AnthorResult", "start detect");
            result = findButtons(bitmap);

        }

        if (result != null) {
            // The size passed here is whatever the fields hold now, which is landscape order once
            // updateWindows has run.
            detectResult = result.computeLayout(screenWidth, screenHeight);

            // Resetting to -1 makes a later detect call start the timeout from scratch.
            lastDetectTime = -1;
            Log.e("AnthorResult", " point=" + result);
            //去除图标显示
            handler.sendEmptyMessage(MSG_WHAT_REMOVE_WINDOWS);

            // Adjustment is turned off only for an exact identity mapping, so scaleResult then
            // returns regions unchanged. Any nonzero offset or other scale keeps it on.
            if (result.scale == 1f && result.leftOffset == 0 && result.topOffset == 0)
                adjustEnabled = false;
            else
                adjustEnabled = true;

            detected = true;
        }

        return result;
    }


    /**
     * Message codes handled by the handler; any other code is ignored.
     */
    private static final int MSG_WHAT_CHECK_WINDOWS = 100110;
    private static final int MSG_WHAT_REMOVE_WINDOWS = 100120;
}
