/*
 * Static entry points into native image-detection routines. They take bitmaps or integer arrays
 * and return integers, flags, arrays or result objects built on the native side.
 */
package com.dornezo.opencv;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ZoneDetectorNative {


    static String moduleName = "opencv";

    static {
        // Runs once, on first use of the class. If the native library cannot be loaded, that first
        // use fails with UnsatisfiedLinkError.
        System.loadLibrary("gamera-opencv-lib");
    }

    public static native int shotDetect(Bitmap bitmap, int typeID);

    public static native void setMapType(int typeID);

    public static native ArrayList<RadarElement> radarObjDetect(Bitmap bitmap);

    public static native RadarDetectResult keypointDetectPubg(Bitmap bitmap, int typeID);


    public static native int[] keypointdetectFortnite(int[] roi, int typeID, int detectMode,int gameType);

    public static native boolean overDetectPubg(Bitmap bitmap, int[] re);

    public static native int[] pubgKillNumZoneDetect(Bitmap bitmap);
    public static native boolean startDetectPubg(Bitmap bitmap);
}
