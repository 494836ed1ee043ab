/*
 * Fortnite result that adds method, -1 until set. toString prints method, maybeMap and rect but
 * not mapRect.
 */
package com.dornezo.opencv.detect.result;

public class FortniteDetectRect extends DetectRect {
    public int method = -1;

    @Override
    public String toString() {
        return "FortniteDetectRect{" +
                "\nmethod=" + method +
                "\nmaybeMap=" + maybeMap +
                ", \nrect=" + rect + "}";
    }
}
