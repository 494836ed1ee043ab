package com.dornezo.detection;

import java.util.Map;

/**
 * A classifier's top label with its score.
 */
public class NamedScore extends Recognition {

    /**
     * Inference time in ms followed by the result's text, set by the classifier.
     */
    public String inferenceTime;

    public NamedScore(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public static NamedScore fromEntry(Map.Entry<String, Float> entry) {
        NamedScore score = new NamedScore(entry.getKey(), entry.getKey());
        score.confidence = entry.getValue();
        return score;
    }
}
