package com.dornezo.libscreenlocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import java.nio.ByteBuffer;

import material.com.base.app.BaseApplication;

/**
 * Captures the screen with the consent RequireCaptureActivity got, and hands each frame to
 * ButtonLocator until the three markers are found; then the capture stops.
 */
public class ScreenCapture {

    private static ScreenCapture instance;

    public static synchronized ScreenCapture getInstance() {
        if (instance == null) {
            instance = new ScreenCapture();
        }
        return instance;
    }

    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ImageReader imageReader;

    private ScreenCapture() {
    }

    /**
     * Must run on the main thread, as onActivityResult does: frames arrive on its looper. Null
     * data means the consent was refused, and nothing is captured.
     */
    public void startFromIntent(Intent data) {
        if (data == null || mediaProjection != null) {
            return;
        }
        Context context = BaseApplication.getInstance();
        MediaProjectionManager manager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, data);
        if (mediaProjection == null) {
            return;
        }
        ButtonLocator.getInstance().init(context);

        int width = ScreenMetrics.getScreenWidth(context);
        int height = ScreenMetrics.getScreenHeight(context);
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                Bitmap frame = toBitmap(image);
                image.close();
                if (ButtonLocator.getInstance().detect(frame) != null) {
                    stop();
                }
            }
        }, null);
        // A projection takes a callback before its capture starts; the user or another app ending
        // it releases what stop() releases.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stop();
            }
        }, null);
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture", width, height,
                context.getResources().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    private void stop() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Rows of the image may be padded beyond its width; the padding is cut off.
     */
    public static Bitmap toBitmap(Image image) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int pixelStride = plane.getPixelStride();
        int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride,
                image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        if (rowPadding == 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, image.getWidth(), image.getHeight());
    }
}
