/*
 * Finds a detected rectangle and a map rectangle in a Fortnite frame. The bitmap's pixels are
 * copied into an int array, which is passed with the map type to native code. The returned integer
 * array is unpacked into a new FortniteDetectRect, or the method returns null when nothing is
 * found.
 */
package com.dornezo.opencv.detect;

import android.graphics.Bitmap;

import com.dornezo.opencv.ZoneDetectorNative;
import com.dornezo.opencv.detect.result.DetectRect;
import com.dornezo.opencv.detect.result.FortniteDetectRect;

public class FortniteDetector extends DetectStrategy {
    private static final String TAG = FortniteDetector.class.getSimpleName();

    /**
     * The strategy's second argument is forwarded as the map type, not as a rotation.
     */
    @Override
    public DetectRect detect(Bitmap map, int mapType) {
        return detectFortnite(map, mapType);
    }

    /**
     * 检测堡垒之夜
     */
    public FortniteDetectRect detectFortnite(Bitmap map, final int mapType) {
        final int w = map.getWidth();
        final int h = map.getHeight();
        // One packed color int per pixel, so a 1080x1920 bitmap allocates about two million ints
        // on every call.
        int[] pixels = new int[w * h];
        map.getPixels(pixels, 0, w, 0, 0, w, h);
        FortniteDetectRect rect = null;

        int[] result = ZoneDetectorNative.keypointdetectFortnite(pixels, w, h, mapType);
        // Fewer than ten values, or a first value of zero or less, means no detection and the
        // result stays null. Indices 2, 3, 8 and 9 are sizes, so they are added to left or top:
        // left 10 with width 40 gives right 50.
        if (result != null && result.length >= 10 && result[0] > 0) {
            rect = new FortniteDetectRect();
            rect.rect.left = result[0];
            rect.rect.top = result[1];
            rect.rect.right = result[2] + rect.rect.left;
            rect.rect.bottom = result[3] + rect.rect.top;
            rect.method = result[4];

            rect.maybeMap = result[5];
            rect.mapRect.left = result[6];
            rect.mapRect.top = result[7];
            rect.mapRect.right = result[8] + rect.mapRect.left;
            rect.mapRect.bottom = result[9] + rect.mapRect.top;
        }
        return rect;
    }


}
