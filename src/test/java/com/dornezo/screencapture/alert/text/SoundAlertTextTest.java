package com.dornezo.screencapture.alert.text;

import static org.junit.Assert.assertEquals;

import com.dornezo.detection.RadarObject;

import java.util.ArrayList;

import org.junit.Test;

public class SoundAlertTextTest {

   /** The angle from the player's heading is read around the circle, past 180 as well. */
   @Test
   public void directionWrapsAroundTheCircle() {
      ArrayList<RadarObject> targets = new ArrayList<>();
      targets.add(new RadarObject("pgradar foot", 300, 0));
      // 300 - 0 + 90 = 390, which is 30: ahead and to the left.
      assertEquals("on your front left", SoundAlertText.describeDirection(targets, 0));
   }
}
