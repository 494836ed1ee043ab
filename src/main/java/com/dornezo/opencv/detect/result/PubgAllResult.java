/*
 * Holds one PUBG detection's rect result and radar list. PubgDetector reuses a single instance,
 * replacing both fields on every call, and does not fill the inherited rect fields.
 */
package com.dornezo.opencv.detect.result;

import com.dornezo.detection.RadarObject;

import java.util.ArrayList;

public class PubgAllResult extends DetectRect{

    /**
     * Null when the native array was missing or held fewer than seventeen values.
     */
    PubgDetectRect pubgDetectRect;
    /**
     * The same list instance is cleared and refilled by every detection.
     */
    ArrayList<RadarObject> radarResult;

    public PubgDetectRect getPubgDetectRect() {
        return pubgDetectRect;
    }

    public void setPubgDetectRect(PubgDetectRect pubgDetectRect) {
        this.pubgDetectRect = pubgDetectRect;
    }

    public void setRadarResult(ArrayList<RadarObject> radarResult) {
        this.radarResult = radarResult;
    }

    @Override
    public String toString() {
        return "PubgAllResult{" +
                "pubgDetectRect=" + pubgDetectRect +
                ", radarResult=" + radarResult +
                '}';
    }
}
