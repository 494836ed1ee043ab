/*
 * Holds the screen geometry, scale, alignment and handler shared by the radar overlay items. Each
 * subclass's setAlignment reads these values when it lays out views, so setScreenSize, setCenterX
 * and setScale must be called first; its release override removes the views.
 */
package com.dornezo.radar.overlay;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;

public class RadarItem{

    int screenWidth;
    int screenHeight;
    Handler handler = new Handler();
    int centerX = -1;
    float scale = 0;
    // 1이면 오른쪽(end) 기준 정렬, 그 외에는 왼쪽(start) 기준 정렬
    int alignment = 1;
    Context context;
    ConstraintLayout layout;

    public RadarItem(Context context, ConstraintLayout layout){
        this.context = context;
        this.layout = layout;
    }

    public void setScreenSize(int screenWidth, int screenHeight){
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setAlignment(int alignment){
        this.alignment = alignment;
    }

    public void setScale(float scale){
        // Clamps to 0.65..0.85, the range the subclasses' opacity formulas assume; 0.5 becomes
        // 0.65.
        if(scale < 0.65)    scale = 0.65f;
        if(scale > 0.85)    scale = 0.85f;
        this.scale = scale;
    }

    public void setCenterX(int centerX){
        this.centerX = centerX;
    }

    // 크기를 1/3로 줄인 뒤 density를 곱해 pixel 단위로 변환
    public float dpToPx(int dp){
        // For example 90 becomes 30, then 60 at density 2.
        double tmp = (double)dp / 3;
        // 폰에 따라 density에 차이가 있기 때문에
        float px = (float) (tmp * context.getResources().getDisplayMetrics().density);
        return px;
    }

    public void release(){
    }
}
