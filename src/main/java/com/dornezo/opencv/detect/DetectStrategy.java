/*
 * Base for per-game detectors: subclasses must implement detect, while start and finish return
 * false unless overridden.
 */
package com.dornezo.opencv.detect;

import android.graphics.Bitmap;

import com.dornezo.opencv.detect.result.DetectRect;

public abstract class DetectStrategy<T extends DetectRect> {
    public abstract T detect(Bitmap bitmap, int rotate);

    public boolean start(Bitmap bitmap) {
        return false;
    }

    public boolean finish(Bitmap bitmap, int[] result) {
        return false;
    }
}
