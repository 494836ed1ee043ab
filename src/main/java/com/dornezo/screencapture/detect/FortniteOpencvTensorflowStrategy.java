/*
 * Finds and tracks a game region in captured frames using two stages, and writes the outcome into
 * the inherited InspectResult. While no location is stored, a fixed central crop scaled from a
 * 3120x1440 layout is shrunk to 96x96 and classified. If the label does not contain " bg", the
 * OpenCV detector searches the whole bitmap. A non-empty hit becomes detectionState.location, is
 * classified again and is reported once. After that, each frame skips OpenCV and only classifies
 * the stored region. Debug flags add CPU timings to CaptureFacade.captureInfo and save sampled
 * frames to a cache folder.
 */
package com.dornezo.screencapture.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Debug;

import com.logging.core.Logger;
import com.dornezo.detection.NamedScore;
import com.dornezo.detection.RadarObject;
import com.dornezo.detection.TfLiteClassifier;
import com.dornezo.opencv.detect.DetectStrategy;
import com.dornezo.opencv.detect.FortniteDetector;
import com.dornezo.opencv.detect.result.FortniteDetectRect;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.inspect.base.InspectResult;
import com.dornezo.screencapture.storage.FileStorage;

import java.io.File;
import java.util.HashMap;

import material.com.base.util.BitmapUtils;

public class FortniteOpencvTensorflowStrategy<D extends DetectStrategy> extends DetectionStrategy<RadarObject, RadarObject, FortniteDetectRect> {


    /**
     * This is computed from the first bitmap passed to getCropRect and then reused as it is. A
     * later bitmap of another size gets the same rectangle.
     */
    Rect cropRect;

    /**
     * A plain substring test on the classifier label. In this class it only chooses which debug
     * images are saved.
     */
    public boolean isWholeScreen(NamedScore r) {
        return r.name.contains("whole");
    }

    public FortniteOpencvTensorflowStrategy(Context context, String strategyName) {
        super(context, strategyName);
        // If the classifier cannot be built, the field stays null and detect returns the current
        // result without doing any work.
        try {
            tensorflowClassifier = new TfLiteClassifier(context);
            tensorflowClassifier.packageName = strategyName;
            if (debugSaveEnabled) {
                debugDir = new File(context.getCacheDir(), "debug_screen");
                if (!debugDir.exists()) {
                    debugDir.mkdirs();
                }
            }
        } catch (Exception e) {
            Logger.error("%s===%s", "FortniteOpencvTensorflowStrategy", "Failed to initialize an image classifier." + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }


    @Override
    public void createOpencvDetector() {
        // This is called from the superclass constructor, before this class's constructor body has
        // run.
        opencvDetector = new FortniteDetector();
    }

    // area scaled from a 3120x1440 reference layout
    Rect getCropRect(Bitmap bm) {
        if (cropRect != null) {
            return cropRect;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        // Each term is multiplied before it is divided, which keeps integer precision. For a
        // 2340x1080 frame this gives x=900, y=150, width=750 and height=675, so the rectangle is
        // (900,150)-(1650,825). For the reference size 3120x1440 it is (1200,200)-(2200,1100).
        int x = w * 1200 / 3120;
        int y = h * 200 / 1440;
        int width = w * 1000 / 3120;
        int height = h * 900 / 1440;
        cropRect = new Rect(x, y, x + width, y + height);
        return cropRect;
    }

    @Override
    public InspectResult detect(long currentTimeStamp, Bitmap bitmap) {

        if (tensorflowClassifier == null) {
            return detectionState;
        }
        StringBuilder sb = new StringBuilder();
        // This measures CPU time for the calling thread, not wall-clock time. Timings are only
        // used in the debug text.
        long startCpuTime = Debug.threadCpuTimeNanos();

        // This keeps the location as it was before this frame. Its null value on the first-search
        // path is what later lets the position report fire.
        Rect rect = detectionState.location;
        if (detectionState.location == null) {
            //first: is valid content
            Bitmap all = BitmapUtils.cropResize(bitmap, getCropRect(bitmap), 96, 96);
            NamedScore result = tensorflowClassifier.classifyFrame(all);

            long endCpuTime = Debug.threadCpuTimeNanos();
            long elapsedCpuTimeA = endCpuTime - startCpuTime;
            if (debugEnabled) {
                sb.append(result.name).append("\n");
                sb.append("tensorflowA:").append((elapsedCpuTimeA / 1000000000.0)).append("\n");
            }


            // A label containing " bg" skips the OpenCV search, and that label is stored straight
            // into the result in the else branch below. Any other label triggers the full-frame
            // detection.
            if (!result.name.contains(" bg")) {
                startCpuTime = Debug.threadCpuTimeNanos();


                FortniteDetectRect detect = (FortniteDetectRect) opencvDetector.detect(bitmap, settings.pendingStarts);
                // The pending count is handed to the detector once and then cleared, so later
                // frames pass zero until CaptureFacade sets it again.
                settings.pendingStarts = 0;

                endCpuTime = Debug.threadCpuTimeNanos();
                long elapsedCpuTimeB = endCpuTime - startCpuTime;

                if (debugEnabled) {
                    sb.append("\nopencv:").append(elapsedCpuTimeB / 1000000000.0).append("\n");
                    sb.append("\nopencv:" + detect).append("\n");

                }

                // The hit is only accepted if it is non-null and has a positive width and height.
                // Otherwise location stays null and the next frame repeats the full search.
                if (detect != null && detect.rect.width() > 0 && detect.rect.height() > 0) {
                    // Once location is set, every later frame takes the cheaper tracking branch,
                    // until resetState replaces detectionState with a fresh result.
                    detectionState.location = detect.rect;
                    detectionState.bgArea = detect.mapRect;
                    detectionState.bgStatus = detect.method;
                    Rect detectedRect = detectionState.location;
                    // The detected region is classified again at the same 96x96 input size as the
                    // first crop.
                    Bitmap rectBM = BitmapUtils.cropResize(bitmap, detect.rect, 96, 96);

                    startCpuTime = Debug.threadCpuTimeNanos();
                    result = tensorflowClassifier.classifyFrame(rectBM);
                    endCpuTime = Debug.threadCpuTimeNanos();
                    long elapsedCpuTimeC = endCpuTime - startCpuTime;
                    //report event
                    if (rect == null) {
                        HashMap<String, String> reportMap = new HashMap<>();
                        reportMap.put("pkg", settings.getCurrentPackage());
                        reportMap.put("inner_x", String.valueOf(detect.mapRect.left));
                        reportMap.put("inner_y", String.valueOf(detect.mapRect.top));
                        reportMap.put("inner_w", String.valueOf(detect.mapRect.width()));
                        reportMap.put("inner_h", String.valueOf(detect.mapRect.height()));
                        reportMap.put("detect_x", String.valueOf(detect.rect.left));
                        reportMap.put("detect_y", String.valueOf(detect.rect.top));
                        reportMap.put("detect_w", String.valueOf(detect.rect.width()));
                        reportMap.put("detect_h", String.valueOf(detect.rect.height()));
                        // The method is always reported as 1, whatever detect.method holds.
                        reportMap.put("method", String.valueOf(1));
                        reportMap.put("map", settings.getCurrentPackage());
                        reportMap.put("pw", String.valueOf(settings.screenWidth));
                        reportMap.put("ph", String.valueOf(settings.screenHeight));
                        reportMap.put("pDensity", String.valueOf(settings.screenDpi));
                        reportMap.put("pkgVer", CaptureFacade.getInstance().statusText);

                        FirstStartStats.logEventMap("main_resource_map_pos", reportMap);
                        PlatformReporter.reportGameEvent(settings.getCurrentPackage(), "main_%s_resource_map_pos", reportMap);
                    }

                    if (debugEnabled) {
                        sb.append(result.name).append("\n");
                        sb.append("special:").append(detectionState.mode).append("\n");
                        sb.append("tensorflowB:").append((elapsedCpuTimeC / 1000000000.0)).append("\n");

                        sb.append(" method:").append(detectionState.bgStatus).append("\n");
                        sb.append(" x:y[").append(detectionState.location.left).append(":").append(detectionState.location.top).append("]\n");
                        sb.append(" w:h[").append(detectionState.location.width()).append(":").append(detectionState.location.height()).append("]\n");
                        sb.append(" zero[").append(settings.capture.screenLocation.left + "").append("]\n");
                    }

                    // Only labels containing "fortnite" replace the stored result. Other labels
                    // leave the previous result in place.
                    if (result.name.contains("fortnite")) {
                        detectionState.result = result;
                    }
                    final boolean is_whole = isWholeScreen(result);

                    if (debugSaveEnabled) {
                        if (is_whole) {
                            Bitmap detectedBitmap = Bitmap.createBitmap(bitmap, detectedRect.left, detectedRect.top, detectedRect.width(), detectedRect.height());
                            FileStorage.saveBitmap(debugDir, String.format("ADetected_%d_%d_full" + ".JPEG", frameCounter, currentTimeStamp), bitmap);
                            FileStorage.saveBitmap(debugDir, String.format("ADetected_dz_%s_%d" + ".JPEG", result.toString(), currentTimeStamp), detectedBitmap);
                        } else if (frameCounter % 20 == 0) {
                            Bitmap detectedBitmap = Bitmap.createBitmap(bitmap, detectedRect.left, detectedRect.top, detectedRect.width(), detectedRect.height());
                            FileStorage.saveBitmap(debugDir, String.format("tetect_%d_%d_full" + ".JPEG", frameCounter, currentTimeStamp), bitmap);
                            FileStorage.saveBitmap(debugDir, String.format("t_dz_%s_%d" + ".JPEG", result.toString(), currentTimeStamp), detectedBitmap);
                        }
                    }

                } else {
                    if (debugSaveEnabled) {
                        if (frameCounter % 20 == 0) {
                            FileStorage.saveBitmap(debugDir, String.format("NODetect_%d_%d_full" + ".JPEG", frameCounter, currentTimeStamp), bitmap);
                        }
                    }
                }
            } else {
                detectionState.result = result;
                if (debugSaveEnabled) {
                    if (frameCounter % 20 == 0) {
                        FileStorage.saveBitmap(debugDir, String.format("NODetect_%d_%d_full" + ".JPEG", frameCounter, currentTimeStamp), bitmap);
                    }
                }
            }
        } else {
            //non first
            rect = detectionState.location;
            Bitmap rectBM = BitmapUtils.cropResize(bitmap, rect, 96, 96);
            startCpuTime = Debug.threadCpuTimeNanos();
            NamedScore result = tensorflowClassifier.classifyFrame(rectBM);
            long endCpuTime = Debug.threadCpuTimeNanos();
            long elapsedCpuTimeC = endCpuTime - startCpuTime;

            if (debugEnabled) {
                sb.append(result.name).append("\n");
                sb.append("special:").append(detectionState.mode).append("\n");
                sb.append("tensorflowB:").append((elapsedCpuTimeC / 1000000000.0)).append("\n");

                sb.append(" method:").append(detectionState.bgStatus).append("\n");
                sb.append(" x:y[").append(detectionState.location.left).append(":").append(detectionState.location.top).append("]\n");
                sb.append(" w:h[").append(detectionState.location.width()).append(":").append(detectionState.location.height()).append("]\n");
                sb.append(" zero[").append(settings.capture.screenLocation.left + "").append("]\n");
            }
            // This uses the same rule as the first-detection path: the stored result changes only
            // for labels containing "fortnite".
            if (result.name.contains("fortnite")) {
                detectionState.result = result;
            }
            final boolean is_whole = isWholeScreen(result);
            if (debugSaveEnabled) {
                if (is_whole) {
                    Bitmap detectedBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                    FileStorage.saveBitmap(debugDir, String.format("ADetected_%d_%d_full" + ".JPEG", frameCounter, currentTimeStamp), bitmap);
                    FileStorage.saveBitmap(debugDir, String.format("ADetected_dz_%s_%d" + ".JPEG", result.toString(), currentTimeStamp), detectedBitmap);
                } else if (frameCounter % 20 == 0) {
                    Bitmap detectedBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                    FileStorage.saveBitmap(debugDir, String.format("tetect_%d_%d_full" + ".JPEG", frameCounter, currentTimeStamp), bitmap);
                    FileStorage.saveBitmap(debugDir, String.format("t_dz_%s_%d" + ".JPEG", result.toString(), currentTimeStamp), detectedBitmap);
                }
            }
        }


        if (debugEnabled) {
            // The debug text replaces captureInfo each frame, and only when debug info is enabled.
            settings.captureInfo = sb;
        }

        frameCounter++;
        // The counter resets before it reaches Integer.MAX_VALUE, so incrementing never overflows
        // into negative values.
        if (frameCounter >= Integer.MAX_VALUE - 1) {
            frameCounter = 0;
        }
        return detectionState;
    }

}
