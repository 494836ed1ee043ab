/*
 * Shared result fields, where maybeMap stays at -1 until a detector sets it.
 */
package com.dornezo.opencv.detect.result;

import android.graphics.Rect;

public abstract class DetectRect {
    public Rect rect = new Rect();

    public Rect mapRect  = new Rect();

    public int maybeMap = -1;
}
