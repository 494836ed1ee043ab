/*
 * Places a bitmap marker with a degree label on an ellipse around a centre point, positioned by
 * bearing and dimmed by the shared scale. Callers set bearing, heading, radius, offset and the
 * inherited screen values, then call setAlignment, which adds the image and label to the layout.
 * updateLayout rebuilds the image position from the current values. startFade removes both views
 * two seconds later, and the two fade flags let callers track that.
 */
package com.dornezo.radar.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BearingLabelItem extends RadarItem{

    private int bearing = 0;
    private int heading = 0;
    private float offsetX;
    private float offsetY;
    private float radiusX;
    private float radiusY;
    private ImageView imageView;
    private Bitmap bitmap;
    private TextView label;
    private boolean fadeStarted = false;
    private boolean fadeFinished = false;
    /**
     * Starts fully opaque and is scaled down in place by setAlignment; the constructor's first
     * label colour uses 80% of it, 204.
     */
    private int alpha = 255;

    public BearingLabelItem(Context context, ConstraintLayout layout, Bitmap bitmap){
        super(context, layout);
        this.bitmap = bitmap;

        label = new TextView(context);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-MediumItalic.ttf");
        label.setTypeface(customFont);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.argb((int)(alpha*0.8), 255, 255, 255));
        label.setTextSize(12);
    }

    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        if(imageView != null)   imageView.setImageBitmap(bitmap);
    }

    public void startFade(){
        fadeStarted = true;
        // The handler was built with no arguments, so this runs on the looper of the thread that
        // created the item; after 2000 ms it sets the finished flag and removes the views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove Item
                fadeFinished = true;
                release();
            }
        }, 2000);
    }

    public void updateLayout(){
        if(imageView != null)   imageView.setLayoutParams(buildLayoutParams());
    }

    public void setOffset(float offsetX, float offsetY){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setBearing(int bearing){
        this.bearing = bearing;
    }

    public void setHeading(int heading){
        this.heading = heading;
    }

    public int getHeading() {
        return heading;
    }

    @Override
    public void setAlignment(int alignment){
        super.setAlignment(alignment);

        if(this.bitmap == null)   return;

        BearingLabelItem.this.imageView = new ImageView(this.context);

        BearingLabelItem.this.imageView.setImageBitmap(bitmap);
        // A generated id is required so that the label's constraints below can refer to the image.
        BearingLabelItem.this.imageView.setId(View.generateViewId());
        // Heading 0 shows 90°, 90 shows 0° and 180 shows 270°; Java's remainder keeps the sign, so
        // headings above 450 give negative values.
        label.setText(((450 - heading) % 360) + "°");

        // The bearing is first normalised to 0..359, so -300 becomes 60; bearings strictly between
        // 45 and 135, which lie above the centre, are dimmed more.
        if(((bearing % 360) + 360) % 360 > 45 && ((bearing % 360) + 360) % 360 < 135) {
            // Over the clamped scale range this factor runs 0.5..1.0 before the extra 0.3; at
            // scale 0.75, 255 becomes 191, then 57.
            alpha *= (0.5 + (scale - 0.65) * 0.5 / (0.85 - 0.65));
            alpha *= 0.3;
        }
        else
            alpha *= (0.4 + (scale - 0.65) * 0.6 / (0.85 - 0.65));
        BearingLabelItem.this.imageView.setImageAlpha(alpha);
        label.setTextColor(Color.argb(alpha, 255, 255, 255));

        layout.addView(BearingLabelItem.this.imageView, buildLayoutParams());

        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.topToTop = BearingLabelItem.this.imageView.getId();
        layoutParams.bottomToBottom = BearingLabelItem.this.imageView.getId();
        layoutParams.leftToRight = BearingLabelItem.this.imageView.getId();

        layout.addView(label, layoutParams);
    }

    private ConstraintLayout.LayoutParams buildLayoutParams(){
        int widthInPx = (int) dpToPx(this.bitmap.getWidth());
        int heightInPx = (int) dpToPx(this.bitmap.getHeight());

        // 중심을 기준으로부터의 거리
        double posX = -radiusX / 2 * Math.cos(Math.toRadians(this.bearing)) + centerX + offsetX - (widthInPx / 2);
        // 위쪽으로부터의 거리
        double posY = -radiusY / 2 * Math.sin(Math.toRadians(this.bearing)) + (screenHeight / 2) + offsetY - (heightInPx / 2);

        // The position above is a point on an ellipse with semi-axes radiusX/2 and radiusY/2
        // around (centerX + offsetX, screenHeight/2 + offsetY), shifted by half the image size;
        // sin is subtracted, so bearing 90 lies above the centre.
        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(widthInPx, heightInPx);
        // Both branches give the same spot when the parent is 2*centerX wide: with centerX 540,
        // posX 300 and width 60, the right margin is 300 and the left margin 1080 - 300 - 60 =
        // 720.
        if(alignment == 1) {
            layoutParams.endToEnd = ConstraintSet.PARENT_ID;
            layoutParams.rightMargin = (int) posX;
        }
        else{
            layoutParams.startToStart = ConstraintSet.PARENT_ID;
            layoutParams.leftMargin = (int) (centerX*2 - posX - widthInPx);
        }

        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.topMargin = (int) posY;

        return layoutParams;
    }

    @Override
    public void release(){
        if(imageView != null) {
            layout.removeView(imageView);
            layout.removeView(label);
            imageView = null;
        }
    }

    public void setRadius(int radiusX, int radiusY){
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    public boolean isFadeFinished() {
        return fadeFinished;
    }

    public boolean isFadeStarted() {
        return fadeStarted;
    }
}
