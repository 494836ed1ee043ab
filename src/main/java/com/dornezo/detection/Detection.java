/*
 * Holds one labelled result with an optional prefix, text, score and box, and joins whichever of
 * the first three are set into one display string.
 */
package com.dornezo.detection;

import android.graphics.RectF;

public class Detection extends Recognition{

    private final String prefix;
    public final String text;
    private final Float score;
    private final RectF bounds;

    public Detection(
            final String prefix, final String text, final float score, final RectF bounds) {
        this.prefix = prefix;
        this.text = text;
        this.score = score;
        this.bounds = bounds;
    }

    @Override
    public String toString() {
        String resultString = "";
        if (prefix != null) {
            resultString += "[" + prefix + "] ";
        }

        if (text != null) {
            resultString += text + " ";
        }

        if (score != null) {
            // A score of 0.873 prints as "(87.3%)"; trim removes the trailing space left by the
            // last appended part.
            resultString += String.format("(%.1f%%) ", score * 100.0f);
        }

        return resultString.trim();
    }
}
