/*
 * Runs PUBG detection through native code and turns its output into reusable result objects.
 * detectPubg fills one shared PubgAllResult with a radar list and a PubgDetectRect, overwriting
 * the same instances each call, so callers must copy values they want to keep. detectKillZone
 * votes across repeated native detections: up to five candidate kill-number zones are counted, and
 * a zone is reported only once it has been seen often enough. start, finish, detectShot and
 * setMapType pass straight through to native calls.
 */
package com.dornezo.opencv.detect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.dornezo.detection.RadarObject;
import com.dornezo.opencv.detect.result.DetectRect;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.opencv.detect.result.PubgAllResult;
import com.dornezo.opencv.RadarDetect;
import com.dornezo.opencv.RadarDetectResult;
import com.dornezo.opencv.ZoneDetectorNative;

import java.util.ArrayList;

public class PubgDetector extends DetectStrategy {
    /**
     * These three objects are returned to callers and rewritten on the next detection, so results
     * are not safe to hold across calls.
     */
    PubgDetectRect pubgRect = new PubgDetectRect();
    PubgAllResult allResult = new PubgAllResult();

    ArrayList<RadarObject> radarItems = new ArrayList<>();


    @Override
    public DetectRect detect(Bitmap bitmap, int rotate) {
        return detectPubg(bitmap, rotate);
    }

    public PubgAllResult detectPubg(Bitmap bitmap, final int rotate) {
        RadarDetectResult result = ZoneDetectorNative.keypointDetectPubg(bitmap, rotate);
        if(result != null){
            allResult.setRadarResult(convertRadar(result.getRadar()));
            allResult.setPubgDetectRect(convertResult(result.getResultArr()));
        } else {
            // A null native result still goes through both converters, so callers get an empty
            // radar list and a null rect instead of stale data.
            allResult.setRadarResult(convertRadar(null));
            allResult.setPubgDetectRect(convertResult(null));
        }
        return allResult;
    }

    private ArrayList<RadarObject> convertRadar(RadarDetect radarDetect) {
        // The shared list is cleared first, so every return path, even the early ones, yields only
        // this frame's items.
        radarItems.clear();
        if(radarDetect == null){
            return radarItems;
        }
        if(radarDetect.getAngleArr() == null || radarDetect.getKindArr() == null) {
            return radarItems;
        }
        // Iterates by the angle array's length and indexes the kind array with the same index, so
        // both arrays are expected to be the same length.
        for (int i = 0; i <  radarDetect.getAngleArr().length; i++) {
            int type = radarDetect.getKindArr()[i];
            int direction = radarDetect.getAngleArr()[i];
            // -1 in either array marks an empty slot. The slot index becomes the object's id, so
            // ids stay stable even when slots are skipped.
            if (type == -1 || direction == -1) {
                continue;
            }
            RadarObject item = new RadarObject(String.valueOf(i), direction, type);
            radarItems.add(item);
        }
        return radarItems;
    }

    private PubgDetectRect convertResult(int[] result) {
        // Seventeen values are needed for indices 0 to 16. When too few arrive, null is returned
        // and the shared pubgRect keeps its earlier contents.
        if (result == null || result.length < 17) {
            return null;
        }
        if (result[0] > 0) {
            pubgRect.rect.left = result[0];
            pubgRect.rect.top = result[1];
            pubgRect.rect.right = result[2] + pubgRect.rect.left;
            pubgRect.rect.bottom = result[3] + pubgRect.rect.top;
            pubgRect.isLarger = result[4];

            pubgRect.maybeMap = result[5];
        } else {
            pubgRect.rect.left = 0;
            pubgRect.rect.top = 0;
            pubgRect.rect.right = 0;
            pubgRect.rect.bottom = 0;
            pubgRect.isLarger = -1;
            pubgRect.maybeMap = -1;
        }
        pubgRect.mapRect.left = result[6];
        pubgRect.mapRect.top = result[7];
        pubgRect.mapRect.right = result[8] + pubgRect.mapRect.left;
        pubgRect.mapRect.bottom = result[9] + pubgRect.mapRect.top;
        pubgRect.hasSmallMap = result[10];
        pubgRect.actorAngle = result[11];

        pubgRect.actorRect.left = result[12];
        pubgRect.actorRect.top = result[13];
        // Indices 14 and 15 are the actor's width and height, added to its left and top.
        pubgRect.actorRect.right = pubgRect.actorRect.left + result[14];
        pubgRect.actorRect.bottom = pubgRect.actorRect.top + result[15];
        pubgRect.radarState = result[16];
        return pubgRect;
    }

    @Override
    public boolean start(Bitmap bitmap) {
        return ZoneDetectorNative.startDetectPubg(bitmap);
    }

    @Override
    public boolean finish(Bitmap bitmap, int[] result) {
        return ZoneDetectorNative.overDetectPubg(bitmap, result);
    }


    /**
     * Both output rects are cleared first, so they stay empty unless a zone has won enough votes.
     * Values are copied into the caller's rects rather than handing out the stored ones.
     */
    public void detectKillZone(Bitmap bitmap, @NonNull Rect zoneRect, @NonNull Rect killZoneRect, boolean reset) {
        zoneRect.setEmpty();
        killZoneRect.setEmpty();
        // Reset throws away all collected candidates and their counts, so voting starts over.
        if (reset) {
            zoneCounts = new int[]{0, 0, 0, 0, 0};
            killZoneRects = new ArrayList<>();
            zoneRects = new ArrayList<>();
        }
        int index = findBestZone(bitmap);

        if (index != -1) {
            Rect bestZone = zoneRects.get(index);
            Rect bestKillZone = killZoneRects.get(index);
            zoneRect.set(bestZone.left, bestZone.top, bestZone.right, bestZone.bottom);
            killZoneRect.set(bestKillZone.left, bestKillZone.top, bestKillZone.right, bestKillZone.bottom);
        }
    }


    /**
     * Parallel lists: the same index holds a candidate's zone, its kill zone and its count in
     * zoneCounts, with at most five candidates.
     */
    ArrayList<Rect> killZoneRects = new ArrayList<>();
    ArrayList<Rect> zoneRects = new ArrayList<>();
    private int bestIndex = -1;
    private int[] zoneCounts = {0, 0, 0, 0, 0};

    /**
     * Returns the index of the candidate with the most matching detections once its count exceeds
     * 8, otherwise -1. Example: after nine frames that each match candidate 0, zoneCounts[0] is 9
     * and 0 is returned.
     */
    private int findBestZone(Bitmap map) {
        //已有最佳区域
        if (bestIndex != -1 && zoneCounts[bestIndex] > 10) {
            return bestIndex;
        }

        int[] result = ZoneDetectorNative.pubgKillNumZoneDetect(map);
        // Exactly eight values are expected: x, y, width and height of the zone, then the same for
        // the kill zone.
        if (result != null && result.length == 8) {
            Rect zoneRect = new Rect();
            Rect killZoneRect = new Rect();
            zoneRect.set(result[0], result[1], result[0] + result[2], result[1] + result[3]);
            killZoneRect.set(result[4], result[5], result[4] + result[6], result[5] + result[7]);

            int j = killZoneRects.size();
            boolean newZone = true;
            if (j == 0) {
                killZoneRects.add(killZoneRect);
                zoneRects.add(zoneRect);
                zoneCounts[j] = 1;
            } else {
                // A detection increments every stored candidate it matches. Only kill-zone rects
                // are compared, and zone rects are ignored.
                for (int i = 0; i < j && i < 5; i++) { //避免数组越界的防护
                    if (sameRect(killZoneRects.get(i), killZoneRect)) {
                        zoneCounts[i]++;
                        newZone = false;
                    }
                }
                // A detection that matches no candidate opens a new slot with count 1, but only
                // while fewer than five exist. Later unmatched detections are dropped.
                if (j < 5 && newZone) {
                    killZoneRects.add(killZoneRect);
                    zoneRects.add(zoneRect);
                    zoneCounts[j] = 1;
                }
            }
        }
        if (killZoneRects.size() == 0) {
            return -1;
        }
        bestIndex = bestIndex == -1 ? 0 : bestIndex;
        for (int i = 0, j = killZoneRects.size(); i < j; i++) {
            if (bestIndex == i) {
                continue;
            }
            // On equal counts the later index wins, because the test is strictly greater.
            bestIndex = zoneCounts[bestIndex] > zoneCounts[i] ? bestIndex : i;
        }
        if (zoneCounts[bestIndex] > 8) {
            return bestIndex;
        }
        return -1;
    }


    /**
     * Two rects match when each edge differs by less than 5 pixels: left 100 against 104 matches,
     * against 105 it does not.
     */
    private boolean sameRect(@NonNull Rect rect, @NonNull Rect rect2) {
        return Math.abs(rect.left - rect2.left) < 5
                && Math.abs(rect.right - rect2.right) < 5
                && Math.abs(rect.top - rect2.top) < 5
                && Math.abs(rect.bottom - rect2.bottom) < 5;
    }

    /**
     * Returns the native shot-detection code as is.
     */
    public int detectShot(Bitmap bitmap, int rotate) {
        return ZoneDetectorNative.shotDetect(bitmap, rotate);
    }

    /**
     * Sets the map type in native state, not on any Java result field.
     */
    public void setMapType(int mapType) {
        ZoneDetectorNative.setMapType(mapType);
    }


}
