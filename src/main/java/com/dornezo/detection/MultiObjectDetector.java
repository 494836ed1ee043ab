package com.dornezo.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import org.tensorflow.lite.Interpreter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds objects in a 300x300 frame with a TensorFlow Lite SSD model (tensorflow/detect.tflite,
 * labels in tensorflow/detect.txt). The model gives up to 10 boxes, best score first: boxes as
 * top, left, bottom, right in 0..1, label indexes, scores and the box count.
 */
public class MultiObjectDetector {
    private static final int SIZE = 300;
    private static final int NUM_DETECTIONS = 10;
    private static MultiObjectDetector instance;

    private Interpreter interpreter;
    private List<String> labels;
    private final int[] pixels = new int[SIZE * SIZE];
    private final ByteBuffer imgData = ByteBuffer.allocateDirect(SIZE * SIZE * 4 * 3).order(ByteOrder.nativeOrder());
    private final float[][][] outputLocations = new float[1][NUM_DETECTIONS][4];
    private final float[][] outputClasses = new float[1][NUM_DETECTIONS];
    private final float[][] outputScores = new float[1][NUM_DETECTIONS];
    private final float[] numDetections = new float[1];

    public static synchronized MultiObjectDetector getInstance() {
        if (instance == null) {
            instance = new MultiObjectDetector();
        }
        return instance;
    }

    /**
     * Loads the model once; a failure is logged and leaves the detector without a model.
     */
    public synchronized void init(Context context) {
        if (interpreter != null) {
            return;
        }
        try {
            labels = KillNumDetector.loadLabels(context, "tensorflow/detect.txt");
            interpreter = new Interpreter(KillNumDetector.loadModelFile(context, "tensorflow/detect.tflite"));
        } catch (IOException e) {
            Log.e("MultiObjectDetector", "Failed to load the detection model.", e);
        }
    }

    /**
     * Up to maxResults detections, best score first, with boxes in frame pixels; null before a
     * model is loaded.
     */
    public synchronized List<Detection> detect(Bitmap bitmap, int maxResults) {
        if (interpreter == null) {
            return null;
        }
        KillNumDetector.putPixels(bitmap, pixels, imgData);
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, outputLocations);
        outputs.put(1, outputClasses);
        outputs.put(2, outputScores);
        outputs.put(3, numDetections);
        interpreter.runForMultipleInputsOutputs(new Object[]{imgData}, outputs);

        List<Detection> detections = new ArrayList<>();
        int count = Math.min(Math.min((int) numDetections[0], NUM_DETECTIONS), maxResults);
        for (int i = 0; i < count; i++) {
            float[] box = outputLocations[0][i];
            RectF bounds = new RectF(box[1] * SIZE, box[0] * SIZE, box[3] * SIZE, box[2] * SIZE);
            detections.add(new Detection(String.valueOf(i), labels.get((int) outputClasses[0][i]), outputScores[0][i], bounds));
        }
        return detections;
    }
}
