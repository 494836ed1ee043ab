/*
 * Shows a ring image in one of three states, normal, special or warning, at an offset from the
 * screen centre that grows with screen height. The three bitmaps are decoded once from raw
 * resources, and one ImageView is reused. setAlignment lays the view out and records its drawn
 * size. start runs a short blink that swaps the bitmap on the handler's thread.
 */
package com.dornezo.radar.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.dornezo.radar.R;

public class RingRadarItem extends RadarItem{

    private final float xRatio = 131;
    private final float yRatio = 282;
    private RingRadarItem.RingAnimator animator;
    private Bitmap specialBitmap, normalBitmap, warningBitmap;
    private ImageView imageView;
    /**
     * 0 is normal, 1 special and 2 warning; any other value makes setAlignment skip the layout.
     */
    private int ringState = 0;

    private int drawnWidth;
    private int drawnHeight;
    private int offsetX;
    private int offsetY;

    @SuppressLint("ResourceType")
    public RingRadarItem(Context context, ConstraintLayout layout){
        super(context, layout);
        specialBitmap = decodeRaw(context, R.drawable.ring_special);
        normalBitmap = decodeRaw(context, R.drawable.ring_normal);
        warningBitmap = decodeRaw(context, R.drawable.ring_warning);
        imageView = new ImageView(context);
    }

    @SuppressLint("ResourceType")
    private static Bitmap decodeRaw(Context context, int id){
        InputStream in = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closes the stream whether or not decoding succeeds.
            try { in.close(); } catch (IOException ignored) {}
        }
    }

    public int getDrawnWidth(){return drawnWidth;}
    public int getDrawnHeight(){return drawnHeight;}
    public void setRingState(int ringState){this.ringState = ringState;}

    public void start(){
        // Cancels any frame still pending from an earlier start so the old animation does not keep
        // stepping alongside the new one; the new animator begins its frame count at 0.
        handler.removeCallbacks(animator);
        animator = new RingRadarItem.RingAnimator();
        handler.post(animator);
    }

    @Override
    public void setAlignment(int alignment){
        super.setAlignment(alignment);
        Bitmap bitmap = null;
        switch (ringState){
            case 1:
                bitmap = specialBitmap; break;
            case 0:
                bitmap = normalBitmap; break;
            case 2:
                bitmap = warningBitmap; break;
        }

        // An unknown ringState leaves the view unplaced and the drawn size unchanged.
        if(bitmap == null)   return;

        imageView.setImageBitmap(bitmap);

        int widthInPx = (int) dpToPx(bitmap.getWidth());
        int heightInPx = (int) dpToPx(bitmap.getHeight());

        int posX = offsetX + centerX - widthInPx / 2;     // 중심을 기준으로부터의 거리
        int posY = offsetY + screenHeight / 2 - heightInPx / 2;     // 위쪽으로부터의 거리

        ConstraintLayout.LayoutParams layoutParams
                = new ConstraintLayout.LayoutParams(widthInPx, heightInPx);
        if(alignment == 1) {
            layoutParams.endToEnd = ConstraintSet.PARENT_ID;
            layoutParams.rightMargin = posX;
        }
        else{
            layoutParams.startToStart = ConstraintSet.PARENT_ID;
            layoutParams.leftMargin = centerX*2 - posX - widthInPx;
        }

        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.topMargin = posY;

        // The same view is reused, so release must remove it before this runs again; adding a view
        // that already has a parent throws.
        layout.addView(imageView, layoutParams);

        // These stay 0 until a layout succeeds.
        drawnWidth = widthInPx;
        drawnHeight = heightInPx;
    }

    @Override
    public void release(){
        if(imageView != null)   layout.removeView(imageView);
    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight){
        super.setScreenSize(screenWidth, screenHeight);
        // Offsets scale with screen height against a 1080 reference: at height 2160, offsetX is
        // 262 and offsetY 564.
        offsetX = (int) (xRatio * screenHeight / 1080);
        offsetY = (int) (yRatio * screenHeight / 1080);
    }

    public int getOffsetX(){
        return offsetX;
    }
    public int getOffsetY(){
        return offsetY;
    }

    class RingAnimator implements Runnable {

        int frameCount = 0;

        public void run() {
            // 스페셜 상태와 경고 상태를 번갈아가며 깜빡인 뒤 일반 상태로 돌아온다
            ringState = (ringState == 1)? 2 : 1;

            if(++frameCount >= 7)    ringState = 0;  // normal
            else    handler.postDelayed(animator, 150);
            Bitmap bitmap = null;
            switch (ringState){
                case 1:
                    bitmap = specialBitmap; break;
                case 0:
                    bitmap = normalBitmap; break;
                case 2:
                    bitmap = warningBitmap; break;
            }
            if(bitmap == null)   return;

            imageView.setImageBitmap(bitmap);

        }
    }
}
