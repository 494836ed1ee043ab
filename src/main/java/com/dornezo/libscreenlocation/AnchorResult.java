package com.dornezo.libscreenlocation;

import android.graphics.Point;

/**
 * The three marker points found in a captured frame, and the offset and scale they give, so that
 * a screen position is (frame position - offset) * scale.
 */
public class AnchorResult {

    /**
     * First pixel of the top-left marker (screen 0,0), first pixel of the centre marker (screen
     * width/2, height/2) and last pixel of the bottom-right marker (screen bottom row).
     */
    public Point left;
    public Point center;
    public Point bottomRight;

    public int leftOffset = 0;
    public int topOffset = 0;
    public float scale = 1f;

    public AnchorResult(Point left, Point center, Point bottomRight) {
        this.left = left;
        this.center = center;
        this.bottomRight = bottomRight;
    }

    /**
     * The frame position of the top-left marker is the offset. The scale is the mean of the
     * horizontal one (top-left to centre) and the vertical one (top-left to the bottom row). A
     * frame equal to the screen gives offset 0 and scale 1.
     */
    public AnchorResult computeLayout(int screenWidth, int screenHeight) {
        leftOffset = left.x;
        topOffset = left.y;
        float scaleX = (float) (screenWidth / 2) / (center.x - left.x);
        float scaleY = (float) (screenHeight - 1) / (bottomRight.y - left.y);
        scale = (scaleX + scaleY) / 2;
        return this;
    }

    @Override
    public String toString() {
        return "AnchorResult{" +
                "left=" + left +
                ", center=" + center +
                ", bottomRight=" + bottomRight +
                ", leftOffset=" + leftOffset +
                ", topOffset=" + topOffset +
                ", scale=" + scale +
                '}';
    }
}
