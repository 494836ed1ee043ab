/*
 * PUBG result filled from the native array by PubgDetector, with every int defaulting to -1.
 * toString leaves out mapType, actorRect, radarState and mapRect.
 */
package com.dornezo.opencv.detect.result;

import android.graphics.Rect;

public class PubgDetectRect extends DetectRect {
    public int isLarger = -1;
    public int hasSmallMap = -1;
    public int actorAngle = -1;
    public int mapType = -1;
    public Rect actorRect = new Rect();
    public int radarState = -1;

    @Override
    public String toString() {
        return "PubgDetectRect{" +
                "\nhasSmallMap=" + hasSmallMap +
                "\nactorAngle=" + actorAngle +
                "\nisLarger=" + isLarger +
                "\nmaybeMap=" + maybeMap +
                ", \nrect=" + rect + "}";
    }
}
