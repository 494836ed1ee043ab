/*
 * Plain record of a box position and size, plus an angle and a float value, with public mutable
 * fields.
 */
package com.dornezo.opencv;

public class RadarElement {
    public int x;
    public int y;
    public int width;
    public int height;
    public int angle;
    public float farNear;

    public RadarElement(){

    }

    public RadarElement(int x,int y,int width,int height,int angle,float farNear){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.farNear = farNear;
    }

    @Override
    public String toString() {
        // Prints only position and angle; width, height and farNear are left out.
        return "RadarElement{" +
                "x=" + x +
                ", y=" + y +
                ", angle=" + angle +
                '}';
    }
}
