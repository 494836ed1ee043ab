/*
 * Holds two integer arrays, kinds and angles, which are set through a constructor or setters and
 * read back through getters.
 */
package com.dornezo.opencv;

import java.util.Arrays;

public class RadarDetect {
    private int []kindArr;
    private int []angleArr;

    public RadarDetect(){

    }

    /**
     * Arrays are stored by reference, not copied, so later changes by the caller show through the
     * getters and through toString.
     */
    public RadarDetect(int []kindArr,int []angleArr){
        this.kindArr = kindArr;
        this.angleArr = angleArr;
    }

    public void setData(int []kindArr,int []angleArr){
        this.kindArr = kindArr;
        this.angleArr = angleArr;
    }

    public void setKindArr(int []kindArr){
        this.kindArr = kindArr;
    }

    public int[] getKindArr(){
        return this.kindArr;
    }


    public void setAngleArr(int []angleArr){
        this.angleArr = angleArr;
    }

    public int[] getAngleArr(){
        return this.angleArr;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array rather than throwing.
        return "RadarDetect{" +
                "kindArr=" + Arrays.toString(kindArr) +
                ", angleArr=" + Arrays.toString(angleArr) +
                '}';
    }
}
