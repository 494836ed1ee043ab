/*
 * Mutable result record whose toString shows category and confidence to two decimals, so category
 * "a" with 0.5 gives "a :: 0.50" and a null category prints "null".
 */
package com.dornezo.detection;

/**
 * A labelled result with a confidence score.
 */
public class Recognition {

    public String category;
    public String name;
    public float confidence;

    @Override
    public String toString() {
        return String.format("%s :: %.2f", category, confidence);
    }


    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
