/*
 * Draws one bitmap on a large arc measured from the screen's top edge; the angle in degrees sets
 * its position and tilt, and the shared scale sets its opacity. setAlignment creates or reuses a
 * single ImageView, sizes it through dpToPx and adds it to the layout, and release removes it.
 */
package com.dornezo.radar.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.widget.ImageView;

public class ImageRadarItem extends RadarItem{

    private float angle = 60;
    private ImageView imageView;
    private Bitmap bitmap;

    public ImageRadarItem(Context context, ConstraintLayout layout){
        super(context, layout);
    }

    public void setAngle(double angle){
        // android의 각도는 degree, 연산은 radian으로 한다
        this.angle = (float) angle;
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    @Override
    public void setAlignment(int alignment){
        super.setAlignment(alignment);
        if(this.bitmap == null)   return;

        if(this.imageView == null)
            this.imageView = new ImageView(context);

        this.imageView.setImageBitmap(this.bitmap);
        // Opacity runs from 0.6 to 1.0 of 255 over the clamped scale range; scale 0.75 gives 204.
        this.imageView.setImageAlpha((int)(255 * (0.6 + (scale - 0.65) * 0.4 / (0.85 - 0.65))));

        int widthInPx = (int) dpToPx(this.bitmap.getWidth());
        int heightInPx = (int) dpToPx(this.bitmap.getHeight());

        // 중심을 기준으로부터의 거리
        double distance = screenHeight * (double) -0.8f * Math.cos(Math.toRadians(angle)) + centerX - widthInPx / 2.0f;
        // 위쪽으로부터의 거리
        double posY = screenHeight * (double) 0.9176f + screenHeight * (double) -0.736f * Math.sin(Math.toRadians(angle));

        // The arc above has horizontal radius 0.8 and vertical radius 0.736 of the screen height
        // around a point 0.9176 of that height down, so angle 90 sits 0.1816 of the height from
        // the top; the tilt is 40% of the angle's distance from 90, which is 12° at angle 60.
        imageView.setRotation((90 - angle) * 0.4f);

        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(widthInPx, heightInPx);
        if(alignment == 1) {
            layoutParams.endToEnd = ConstraintSet.PARENT_ID;
            this.imageView.setTranslationX((float) -distance);
        }
        else{
            layoutParams.startToStart = ConstraintSet.PARENT_ID;
            this.imageView.setTranslationX(
                    (float) (centerX*2 - distance - widthInPx));
        }

        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.topMargin = (int) posY;

        layout.addView(this.imageView, layoutParams);
    }

    @Override
    public void release(){
        if(imageView != null)   layout.removeView(imageView);
    }
}
