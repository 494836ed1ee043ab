/*
 * Builds a colored alert line for a detected sound from four lists of radar objects.
 * buildAlertText picks the first non-empty list in the order footsteps, gunshots, automatic
 * gunfire, vehicles, and asks describeDirection for a relative direction, which isAngleInRange
 * helps to classify.
 */
package com.dornezo.screencapture.alert.text;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dornezo.detection.RadarObject;

import java.util.ArrayList;

public class SoundAlertText {
    public static SpannableStringBuilder buildAlertText(ArrayList<RadarObject> footstepObjects,
                                                        ArrayList<RadarObject> gunShotObjects,
                                                        ArrayList<RadarObject> autoGunObjects,
                                                        ArrayList<RadarObject> carObjects,
                                                        int southAzimuth) {
        // When all four lists are empty these defaults stay, giving "Gunshot near you , be
        // careful!".
        String soundName = "Gunshot"; // 默认类型
        String direction = "near you"; // 默认方向

        // Only one list is used, so when footsteps and gunshots are both present the footsteps
        // win.
        if (footstepObjects.size() > 0) {
            soundName = "Footsteps";
            direction = describeDirection(footstepObjects, southAzimuth);
        } else if (gunShotObjects.size() > 0) {
            soundName = "Gunshot";
            direction = describeDirection(gunShotObjects, southAzimuth);
        } else if (autoGunObjects.size() > 0) {
            soundName = "Gunshot";
            direction = describeDirection(autoGunObjects, southAzimuth);
        } else if (carObjects.size() > 0) {
            soundName = "Moving vehicle";
            direction = describeDirection(carObjects, southAzimuth);
        }

        String sound = String.format("%s %s", soundName, direction);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(sound);
        ssb.append(" , be careful!");

        // 设置淡黄色
        ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#F5FF8F"));
        // Only the sound-and-direction text gets the color, and the appended warning keeps the
        // default color. With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the span's end
        // takes on the color too.
        ssb.setSpan(spanColor, 0, sound.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ssb;
    }



    /**
     * A direction is given only for exactly one object, and zero or several objects give "near
     * you". The object's angle is shifted by southAzimuth and 90 degrees into an anticlockwise
     * angle, then matched against 45-degree sectors.
     */
    static String describeDirection(ArrayList<RadarObject> radarObjects, int southAzimuth) {
        if(radarObjects.size() == 1) {
            double angle = radarObjects.get(0).getAngle();

            // The result is wrapped into -180..180 before the ranges are tested. For example,
            // angle 90 with southAzimuth 0 gives 180, which is
            // "behind you".
            double antiClockwiseAngleFromEast = angle - southAzimuth + 90;
            // Example: angle 200 with southAzimuth 20 gives 270, which wraps to -90 and returns
            // "on your right".
            antiClockwiseAngleFromEast = ((antiClockwiseAngleFromEast + 180) % 360 + 360) % 360 - 180;

            // 用偏移后的角度判断朝向
            if (isAngleInRange(antiClockwiseAngleFromEast, 0, 22.5)) {
                return "infront of you";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, 22.5, 67.5)) {
                return "on your front left";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, 67.5, 112.5)) {
                return "on your left";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, 112.5, 157.5)) {
                return "on your back and left";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, 157.5, 180)) {
                return "behind you";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, -22.5, 0)) {
                return "infront of you";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, -67.5, -22.5)) {
                return "on your front right";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, -112.5, -67.5)) {
                return "on your right";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, -157.5, -112.5)) {
                return "on your back and right";
            } else if (isAngleInRange(antiClockwiseAngleFromEast, -180, -157.5)) {
                return "behind you";
            } else {
                // Reached when the angle is NaN, since every comparison with NaN is false.
                return "near you";
            }
        } else {
            return "near you";
        }
    }

    /**
     * Both ends of the range count as inside.
     */
    static boolean isAngleInRange(double angle, double start, double end) {
        return angle >= start && angle <= end;
    }


}
