package com.dornezo.detection;

import com.dornezo.opencv.RadarElement;

/**
 * A target seen on the game's small radar: its angle on the radar and how near it is.
 */
public class RadarObject extends Recognition {

    private int angle;
    /**
     * farNear of the radar element; the radar overlay maps it to its near/far scale.
     */
    private float distance;
    private int actorAngle;
    private RadarElement element;

    /**
     * From the native detector: kind is the detector's target kind.
     */
    public RadarObject(String id, int angle, int kind) {
        this.name = id;
        this.category = String.valueOf(kind);
        this.angle = angle;
    }

    /**
     * From the classifier: type is the classifier's label.
     */
    public RadarObject(String name, int angle, String type, float distance) {
        this.name = name;
        this.category = type;
        this.angle = angle;
        this.distance = distance;
    }

    public int getAngle() {
        return angle;
    }

    public float getDistance() {
        return distance;
    }

    public String getType() {
        return category;
    }

    public void setActorAngle(int actorAngle) {
        this.actorAngle = actorAngle;
    }

    public void setElement(RadarElement element) {
        this.element = element;
    }
}
