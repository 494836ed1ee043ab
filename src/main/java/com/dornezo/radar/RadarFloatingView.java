/*
 * Draws a radar overlay from angle-tagged targets. The constructor loads the icon bitmaps and a
 * ring sweeper, and setImageRect or resetState fix the drawn radar size. Each updateTargets call
 * then turns incoming objects into bearing items placed around the ring relative to the phone
 * heading. Car and foot items are rebuilt on every update, while gun and muffler items that
 * disappear move to fading lists, switch to a miss icon and fade out. Until the radar size is
 * known, rebuildBlips only clears the old items, so setImageRect or resetState must run before any
 * targets appear.
 */
package com.dornezo.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.support.constraint.ConstraintLayout;

import com.dornezo.detection.RadarObject;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.radar.overlay.BearingLabelItem;
import com.dornezo.radar.overlay.ImageRadarItem;
import com.dornezo.radar.overlay.RingRadarItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import material.com.base.util.DensityUtils;

/**
 * This class implement several functions that get directional bearing
 * user's heading, car list, gun list,etc and draw them into radar view
 */
public class RadarFloatingView extends ConstraintLayout {

    private Context context;

    /**
     * Ring item whose drawn width, height and offsets size and place every blip; whenever size or
     * orientation changes it is released and then realigned.
     */
    private RingRadarItem sweeper;

    private ArrayList<BearingLabelItem> carBlips = new ArrayList<>();

    private ArrayList<BearingLabelItem> footBlips = new ArrayList<>();

    private ArrayList<BearingLabelItem> gunBlips = new ArrayList<>();

    /**
     * Gun items that vanished from the latest input; they stay here until their fade finishes or a
     * new blip lands close to them.
     */
    private ArrayList<BearingLabelItem> fadingGunBlips = new ArrayList<>();

    private ArrayList<BearingLabelItem> mufflerBlips = new ArrayList<>();

    private ArrayList<BearingLabelItem> fadingMufflerBlips = new ArrayList<>();

    /**
     * Big icons for targets within 45 degrees of the heading; all of them are released and cleared
     * at the start of every updateTargets.
     */
    private ArrayList<ImageRadarItem> markers = new ArrayList<>();

    /**
     * Together with radarHeight this stays 0 until setImageRect or resetState runs, and
     * rebuildBlips creates nothing while either is 0.
     */
    private int radarWidth;

    private int screenWidth;

    private int screenHeight;

    private int centerX = -1;

    /**
     * Last heading passed to updateTargets; screen bearings are the target angle minus this value
     * plus 90.
     */
    private int heading = -1;

    private int radarHeight;

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Bitmap> bigIcons = new HashMap<>();

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Bitmap> smallIcons = new HashMap<>();

    private int orientation = 1;

    /**
     * initialize radar view
     * @param context
     */
    @SuppressLint("ResourceType")
    public RadarFloatingView(Context context) {
        super(context);
        this.context = context;
        // icon keys by target type: 0 foot, 1 gun, 2 gun miss, 3 muffler, 4 muffler miss, 5 car
        bigIcons.put(5, decodeRaw(R.drawable.big_car));
        bigIcons.put(0, decodeRaw(R.drawable.big_foot));
        bigIcons.put(1, decodeRaw(R.drawable.big_gun));
        bigIcons.put(3, decodeRaw(R.drawable.big_muffler));
        // Small icons cover all six keys; the miss keys are the type plus one, which
        // updateBlipList relies on.
        smallIcons.put(0, decodeRaw(R.drawable.foot));
        smallIcons.put(1, decodeRaw(R.drawable.gun));
        smallIcons.put(2, decodeRaw(R.drawable.gun_miss));
        smallIcons.put(3, decodeRaw(R.drawable.muffler));
        smallIcons.put(4, decodeRaw(R.drawable.muffler_miss));
        smallIcons.put(5, decodeRaw(R.drawable.car));
        sweeper = new RingRadarItem(context, this);
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
        centerX = screenWidth/2;
    }

    @SuppressLint("ResourceType")
    private Bitmap decodeRaw(int id) {
        // The stream is closed in finally even if decoding throws, and a close failure is ignored;
        // decodeStream returns null for data it cannot decode.
        InputStream in = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * set visible window rect for scaling view
     * @param eyeCharRect
     */
    public void setImageRect(Rect eyeCharRect) {
        // When the brand is huawei the rect is ignored, and the full-screen width and center set
        // in the constructor stay in use.
        if(!Build.BRAND.equalsIgnoreCase("huawei")) {
            screenWidth = eyeCharRect.right;
            centerX = eyeCharRect.width()/2;
        }
        sweeper.setScreenSize(screenWidth, screenHeight);
        sweeper.setCenterX(centerX);
        // The sweeper is released before setAlignment, the same order used on rotation change and
        // for each new item; the drawn size read afterwards is what enables rebuildBlips.
        sweeper.release();
        sweeper.setAlignment(orientation);
        radarWidth = sweeper.getDrawnWidth();
        radarHeight = sweeper.getDrawnHeight();
    }

    /**
     * update current directional bearing as heading
     * @param heading heading of current phone
     * @param cars list of car blip
     * @param foots list of foot blip
     * @param guns list of gun blip
     * @param mufflers list of muffler blip
     */
    public void updateTargets(int heading,
                              ArrayList<RadarObject> cars,
                              ArrayList<RadarObject> foots,
                              ArrayList<RadarObject> guns,
                              ArrayList<RadarObject> mufflers) {
        this.heading = heading;
        int newOrientation = DisplayUtils.getRotation(context);
        if(orientation != newOrientation) {
            orientation = newOrientation;
            sweeper.release();
            sweeper.setAlignment(orientation);
        }
        for(int index = markers.size()-1; index >= 0; index --) {
            markers.get(index).release();
            markers.remove(index);
        }
        // Cars and foots are rebuilt outright, while guns and mufflers pass through updateBlipList
        // so that vanished ones fade.
        rebuildBlips(cars, carBlips, 5);
        rebuildBlips(foots, footBlips, 0);
        updateBlipList(guns, gunBlips, 1);
        updateBlipList(mufflers, mufflerBlips, 3);
        // Fading items are not counted, so a radar showing only fading shots gets ring state 0.
        if(carBlips.isEmpty() && footBlips.isEmpty() && gunBlips.isEmpty() && mufflerBlips.isEmpty()) {
            sweeper.setRingState(0);
        }else {
            sweeper.setRingState(1);
        }
    }

    /**
     * update gun or muffler blip list,
     * this method includes the feature
     * that changes image id into non-focus
     * state to show mis-shot
     * @param newBlips
     * @param blips
     * @param type
     */
    public void updateBlipList(ArrayList<RadarObject> newBlips, ArrayList<BearingLabelItem> blips, int type) {
        ArrayList<BearingLabelItem> fadingList = null;
        // Only types 1 and 3 have fading lists; any other type returns at once and leaves the
        // given list untouched.
        switch (type) {
            case 1:
                fadingList = fadingGunBlips;
                break;
            case 3:
                fadingList = fadingMufflerBlips;
                break;
            default:
                return;
        }
        // An item stays live only if some new object has exactly its stored angle; otherwise it
        // moves to the fading list, and the index steps back so the shifted next item is not
        // skipped.
        for(int index = 0; index < blips.size(); index ++) {
            int heading = blips.get(index).getHeading();
            boolean alive = false;
            for(int i = 0; i < newBlips.size(); i ++)
                if(heading == newBlips.get(i).getAngle()) {
                    alive = true;
                    break;
                }
            if(!alive) {
                BearingLabelItem blip = blips.get(index);
                blips.remove(index);
                index --;
                fadingList.add(blip);
            }
        }
        for(int index = 0; index < fadingList.size(); index ++) {
            BearingLabelItem item = fadingList.get(index);
            // Finished fades are removed from the list, and the rest are re-placed for the current
            // heading; for example, a stored angle of 30 with a heading of 10 gives a bearing of
            // 110.
            if(item.isFadeFinished()) {
                fadingList.remove(index);
                index --;
            }else {
                int bearing = item.getHeading()-heading;
                item.setBearing(bearing+90);
                item.updateLayout();
            }
        }
        for(int index = 0; index < fadingList.size(); index ++) {
            BearingLabelItem item = fadingList.get(index);
            // type+1 selects the miss icon (1 gives 2, 3 gives 4), and startFade runs only once
            // per item because later updates see isFadeStarted.
            item.setBitmap(smallIcons.get(type+1));
            if(!item.isFadeStarted()) {
                item.startFade();
            }
        }
        rebuildBlips(newBlips, blips, type);
    }

    /**
     * release old blips in the list and
     * add new blips into the list
     * @param newBlips
     * @param blips
     * @param type
     */
    public void rebuildBlips(ArrayList<RadarObject> newBlips, ArrayList<BearingLabelItem> blips, int type) {
        // Items are released from last to first, so removing by index never shifts an entry that
        // has not been visited yet.
        for(int index = blips.size()-1; index >= 0; index --) {
            blips.get(index).release();
            blips.remove(index);
        }
        if(radarWidth == 0 || radarHeight == 0)return;
        for(int index = 0; index < newBlips.size(); index ++) {
            int bearing = newBlips.get(index).getAngle();
            bearing -= heading;
            bearing += 90;
            // A fading gun item is dropped when its screen bearing falls within one small icon of
            // a new blip, so the new blip takes that spot.
            for(int i = 0; i < fadingGunBlips.size(); i ++) {
                int deg = fadingGunBlips.get(i).getHeading();
                deg -= heading;
                deg += 90;
                if(isOverlapping(deg, bearing)) {
                    fadingGunBlips.get(i).release();
                    fadingGunBlips.remove(i);
                    i --;
                }
            }
        }
        for(int index = 0; index < newBlips.size(); index ++) {
            int heading = newBlips.get(index).getAngle();
            // Fading mufflers are compared on raw stored angles rather than on screen bearings.
            for(int i = 0; i < fadingMufflerBlips.size(); i ++) {
                int mufflerHeading = fadingMufflerBlips.get(i).getHeading();
                if(isOverlapping(mufflerHeading, heading)) {
                    fadingMufflerBlips.get(i).release();
                    fadingMufflerBlips.remove(i);
                    i --;
                }
            }
        }
        for(int index = 0; index < newBlips.size(); index ++) {
            Bitmap bitmap = smallIcons.get(type);
            // A type with no small icon produces no item.
            if(bitmap == null) continue;
            int bearing = newBlips.get(index).getAngle();
            bearing -= heading;
            bearing += 90;
            BearingLabelItem item = new BearingLabelItem(context, this, bitmap);
            item.setRadius(sweeper.getDrawnWidth(), sweeper.getDrawnHeight());
            item.setScreenSize(screenWidth, screenHeight);
            item.setBearing(bearing);
            item.setHeading(newBlips.get(index).getAngle());
            item.setCenterX(centerX);
            item.setOffset(sweeper.getOffsetX(), sweeper.getOffsetY());
            // The distance sets the near/far scale, and the orientation is applied after
            // release, in the same order used for the sweeper.
            item.setScale(newBlips.get(index).getDistance());
            item.release();
            item.setAlignment(orientation);
            blips.add(item);
            // The bearing is normalised into 0..359, and a marker is added only strictly between
            // 45 and 135. For example, angle 100 with heading 80 gives 110 and gets a marker,
            // while angle 0 with heading 200 gives -110, which normalises to 250 and gets none.
            if(((bearing % 360) + 360) % 360 > 45 && ((bearing % 360) + 360) % 360 < 135) {
                ImageRadarItem markerItem = new ImageRadarItem(context, this);
                markerItem.setScreenSize(screenWidth, screenHeight);
                markerItem.setBitmap(bigIcons.get(type));
                markerItem.setAngle(bearing);
                markerItem.setCenterX(centerX);
                markerItem.setScale(newBlips.get(index).getDistance());
                markerItem.release();
                markerItem.setAlignment(orientation);
                markers.add(markerItem);
            }
        }
    }

    /**
     * restart the sweeper and refresh the drawn radar size
     */
    public void resetState() {
        // Re-reading the drawn size here lets rebuildBlips create items even if setImageRect was
        // never called.
        sweeper.start();
        radarWidth = sweeper.getDrawnWidth();
        radarHeight = sweeper.getDrawnHeight();
    }

    /**
     * scale dps by screen density
     * @param dps
     */
    public float scaleByDensity(int dps) {
        double scale = context.getResources().getDisplayMetrics().density;
        // The value is divided by 3 before density is applied, so 90 at density 2.0 gives 60.
        return (float) ((double)dps/3*scale);
    }

    /**
     * check if the points of two angles on the radar ellipse
     * are closer than the width of a small icon
     * @param i
     * @param j
     */
    public boolean isOverlapping(int i, int j) {
        // The integer halves of the radar size are the ellipse radii, with cosine on x and sine on
        // y for an angle given in degrees.
        double radarHalfWidth = radarWidth/2, radarHalfHeight = radarHeight/2;
        double x0 = radarHalfWidth * Math.cos(Math.toRadians(i));
        double y0 = radarHalfHeight * Math.sin(Math.toRadians(i));
        double x1 = radarHalfWidth * Math.cos(Math.toRadians(j));
        double y1 = radarHalfHeight * Math.sin(Math.toRadians(j));
        double distance = Math.sqrt(Math.pow(x0-x1, 2)+Math.pow(y0-y1, 2));
        // The limit is the small foot icon width passed through scaleByDensity, and a distance
        // equal to the limit counts as overlapping. For example, a 600 by 400 radar with angles 90
        // and 100 gives points about 52 apart, which overlap when the icon is 90 wide at density 2
        // (limit 60).
        if(distance > scaleByDensity(smallIcons.get(0).getWidth())) {
            return false;// not overlap
        }else {
            return true;
        }
    }

}
