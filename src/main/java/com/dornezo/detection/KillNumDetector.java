package com.dornezo.detection;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the kill count from a 32x32 crop of its digits with a TensorFlow Lite classifier. Each
 * label of tensorflow/killnum.txt is the count its model output stands for.
 */
public class KillNumDetector {
    private final Interpreter interpreter;
    private final List<String> labels;
    private final int[] pixels = new int[32 * 32];
    /**
     * 32*32 pixels x 3 channels x 4-byte floats, in native byte order for the interpreter.
     */
    private final ByteBuffer imgData = ByteBuffer.allocateDirect(32 * 32 * 4 * 3).order(ByteOrder.nativeOrder());
    private final float[][] labelProbs;

    public KillNumDetector(Context context) throws IOException {
        interpreter = new Interpreter(loadModelFile(context, "tensorflow/killnum.tflite"));
        labels = loadLabels(context, "tensorflow/killnum.txt");
        labelProbs = new float[1][labels.size()];
    }

    /**
     * The count of the highest-scoring label; on equal scores the first label wins.
     */
    public int recognize(Bitmap bitmap) {
        putPixels(bitmap, pixels, imgData);
        interpreter.run(imgData, labelProbs);
        int best = 0;
        for (int i = 1; i < labels.size(); i++) {
            if (labelProbs[0][i] > labelProbs[0][best]) {
                best = i;
            }
        }
        return Integer.parseInt(labels.get(best));
    }

    /**
     * Writes the bitmap's RGB values, each scaled from 0..255 to 0..1, from position 0 of data.
     */
    static void putPixels(Bitmap bitmap, int[] pixels, ByteBuffer data) {
        data.rewind();
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int val : pixels) {
            data.putFloat(((val >> 16) & 0xFF) / 255.0f);
            data.putFloat(((val >> 8) & 0xFF) / 255.0f);
            data.putFloat((val & 0xFF) / 255.0f);
        }
    }

    /**
     * Memory-maps the model asset.
     */
    static MappedByteBuffer loadModelFile(Context context, String path) throws IOException {
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(path);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            return inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
        }
    }

    /**
     * One label a line, in the order of the model outputs.
     */
    static List<String> loadLabels(Context context, String path) throws IOException {
        List<String> labels = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                labels.add(line);
            }
        }
        return labels;
    }
}
