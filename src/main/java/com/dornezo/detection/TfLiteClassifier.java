/*
 * Runs a TensorFlow Lite model on 96x96 bitmaps and returns one chosen label with its score. A
 * constructor memory-maps the model asset, reads one label per line and sizes the input buffer and
 * probability arrays from them; the targetIndex constructor loads the radar model and labels
 * instead. classifyFrame packs pixels into normalized RGB floats, runs the interpreter into
 * labelProbs, passes them through smoothPredictions and picks a result in getTopResult, which
 * filters by packageName. The buffers, arrays and queue are instance state reused by every call,
 * so concurrent calls on one instance would overwrite each other's data.
 */
package com.dornezo.detection;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Classifies 96x96 RGB frames with a TensorFlow Lite model.
 * It feeds floating point input rather than using a quantized model.
 */
public class TfLiteClassifier {
    /**
     * Read by loadModelFile and loadLabels; both constructors assign them before loading, so these
     * initial values are only defaults.
     */
    private String modelPath = "tensorflow/graph.lite";
    private String labelPath = "tensorflow/labels.txt";
    /**
     * Compared with 1 in getTopResult; any other value, including the default -1, restricts the
     * pick to labels containing the game name.
     */
    private int targetIndex=-1;

    /**
     * Fixed at 96*96 ints, so the bitmap must be 96x96: getPixels fills this array and the loop
     * reads exactly this many entries.
     */
    private int[] pixels = new int[96 * 96];

    /**
     * An instance of the driver class to run model inference with Tensorflow Lite.
     */
    private Interpreter interpreter = null;

    /**
     * Labels corresponding to the output of the vision model.
     */
    private List<String> labels;

    /**
     * Image data that is pre-processed before being fed into the model.
     */
    private ByteBuffer imgData = null;

    /**
     * Shape 1 x label count; each run overwrites it, then smoothPredictions replaces it with the
     * smoothed values.
     */
    private float[][] labelProbs = null;
    /**
     * Carried between frames and starting at zero.
     */
    private float[][] smoothedProbs = null;

    /**
     * Labels ordered by ascending score.
     */
    private PriorityQueue<Map.Entry<String, Float>> sortedLabels =
            new PriorityQueue<>(
                    1,
                    new Comparator<Map.Entry<String, Float>>() {
                        @Override
                        public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                            // Ascending order puts the lowest score at the head, so poll yields
                            // entries from weakest to strongest.
                            return (o1.getValue()).compareTo(o2.getValue());
                        }
                    });

    /**
     * Initializes a Classifier.
     */
    public TfLiteClassifier(Context context, int targetIndex) throws IOException {
        // Paths are switched before loadModelFile and loadLabels read them, so these assignments
        // must stay ahead of the loading calls.
        this.targetIndex=targetIndex;
        modelPath = "tensorflow/radar.tflite";
        labelPath = "tensorflow/radar.txt";

        this.interpreter = new Interpreter(loadModelFile(context));

        labels = loadLabels(context);


        // Pre-allocate buffers.
        imgData =
                ByteBuffer.allocateDirect(96 * 96* 4 * 3);
        // The buffer holds 96*96*3 floats of 4 bytes, 110592 bytes; native order matches how the
        // interpreter reads direct buffers.
        imgData.order(ByteOrder.nativeOrder());

        // One row for a batch of one frame; the column count comes from the label file and must
        // match the model's output size.
        labelProbs = new float[1][labels.size()];
        smoothedProbs = new float[1][labels.size()];

        Log.d("TfLiteCameraDemo", "Created a Tensorflow Lite Image Classifier.");
    }

    /**
     * Same setup as the other constructor but with the default graph and labels, leaving
     * targetIndex at -1.
     */
    public TfLiteClassifier(Context context) throws IOException {
        modelPath = "tensorflow/graph.lite";
        labelPath = "tensorflow/labels.txt";

        this.interpreter = new Interpreter(loadModelFile(context));

        labels = loadLabels(context);


        // Pre-allocate buffers.
        imgData =
                ByteBuffer.allocateDirect(96 * 96* 4 * 3);
        imgData.order(ByteOrder.nativeOrder());

        labelProbs = new float[1][labels.size()];
        smoothedProbs = new float[1][labels.size()];

        Log.d("TfLiteCameraDemo", "Created a Tensorflow Lite Image Classifier.");
    }

    /**
     * Classifies a frame from the preview stream.
     */
    public NamedScore classifyFrame(Bitmap bitmap) {

        // Returns null when no interpreter exists, so callers must handle a null result.
        if (interpreter == null) {
            Log.e("TfLiteCameraDemo", "Image classifier has not been initialized; Skipped.");
            return null;
        }
        convertBitmapToByteBuffer(bitmap);


        // Only the interpreter run is timed; preprocessing and smoothing fall outside the
        // measurement.
        long startTime = SystemClock.uptimeMillis();
        interpreter.run(imgData, labelProbs);
        long endTime = SystemClock.uptimeMillis();

        smoothPredictions();
        NamedScore topResult = getTopResult();
        // The elapsed time is prefixed to the result's own text, so a 12 ms run stores "12ms"
        // followed by that text.
        topResult.inferenceTime = Long.toString(endTime - startTime) + "ms" + topResult.toString();
        return topResult;
    }

    void smoothPredictions() {
        // With momentum 1 the update reduces to smoothed = current, so no averaging happens; with
        // 0.5, an old 0.2 and a new 0.6 would give 0.4.
        float momentum = 1.f;
        int numClasses = labels.size();

        // Exponential moving average for smoother predictions.
        for (int c = 0; c < numClasses; ++c) {
            smoothedProbs[0][c] =
                    smoothedProbs[0][c] + momentum * (labelProbs[0][c] - smoothedProbs[0][c]);
        }
        // Copies the smoothed values back because getTopResult reads labelProbs.
        for (int c = 0; c < numClasses; ++c) {
            labelProbs[0][c] = smoothedProbs[0][c];
        }
    }

    /**
     * Public and mutable; getTopResult reads it on every call to choose the label substring.
     */
    public String packageName = "com.tencent.ig";

    /**
     * Reads label list from Assets.
     */
    private List<String> loadLabels(Context context) throws IOException {
        // Every line, empty ones included, becomes one label in file order, so label i pairs with
        // output column i.
        List<String> labels = new ArrayList<>();
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(context.getAssets().open(labelPath)));
        String line;
        while ((line = reader.readLine()) != null) {
            labels.add(line);
        }

        reader.close();
        return labels;
    }

    /**
     * Memory-map the model file in Assets.
     */
    private MappedByteBuffer loadModelFile(Context context) throws IOException {
        // openFd works only for assets stored uncompressed in the APK.
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelPath);
        try (FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            // The asset lives inside the APK file, so the map starts at its offset and spans its
            // declared length rather than the whole file.
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();

            // The mapping stays valid after try-with-resources closes the stream and its channel.
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        } catch (IOException ex) {
            ex.getStackTrace();
            throw ex;
        }
    }

    /**
     * Writes RGB pixel into a ByteBuffer.
     */
    private void convertBitmapToByteBuffer(Bitmap bitmap) {

        if (imgData == null) {
            return;
        }

        // Resets the position to zero so the 27648 floats of each frame are written from the
        // start.
        imgData.rewind();
        imgData.clear();
        // Stride equals the width, so rows land back to back in the pixels array.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int pixel = 0;
        for (int i = 0; i < 96; ++i) {
            for (int j = 0; j < 96; ++j) {
                // Pixels are ARGB ints: alpha is dropped and red, green and blue are each scaled
                // to 0..1, so 0xFF8040 gives 1.0, about 0.502 and about 0.251.
                final int val = pixels[pixel++];

                imgData.putFloat((((val >> 16) & 0xFF) - 0)/255.0f);
                imgData.putFloat((((val >> 8) & 0xFF) - 0)/255.0f);
                imgData.putFloat(((val & 0xFF) -0)/255.0f);

            }
        }
    }

    /**
     * Returns the highest-scoring label that matches the current game,
     * or any label when the target index is 1.
     */
    private NamedScore getTopResult() {
        // Any package other than the fortnite one keeps the "pubg" substring.
        String hdrResult ="pubg";
        if(packageName.equalsIgnoreCase("com.epicgames.fortnite")){
            hdrResult = "fortnite";
        }else if(packageName.equalsIgnoreCase("com.tencent.ig")){
            hdrResult = "pubg";
        }




        // The queue is emptied, then one entry per label is added, with the lowest score at the
        // head.
        sortedLabels.clear();
        for (int i = 0; i < labels.size(); ++i) {
            sortedLabels.add(
                    new AbstractMap.SimpleEntry<>(labels.get(i), labelProbs[0][i]));
            if (sortedLabels.size() > labels.size()) {
                sortedLabels.poll();
            }
        }

        // rd starts as the lowest entry, and the loop keeps the last qualifying entry in ascending
        // order, i.e. the best match, or the top score when targetIndex is 1. With target -1 and
        // scores pubg_a 0.3, pubg_b 0.6 and other 0.9, rd starts at pubg_a and ends at pubg_b. If
        // no label matches, rd stays the lowest entry.
        Map.Entry<String, Float> rd = sortedLabels.poll();
        // Size is captured first because each poll shrinks the queue.
        int prd = sortedLabels.size();
        for(int i=0;i<prd;i++){
            Map.Entry<String, Float> p = sortedLabels.poll();
            if(1 == targetIndex || p.getKey().contains(hdrResult)){
                rd = p;
            }
        }
        return NamedScore.fromEntry(rd);
    }
}
