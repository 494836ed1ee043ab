/*
 * Pairs a RadarDetect with an integer result array. Both are kept by reference and stay null after
 * the no-argument constructor.
 */
package com.dornezo.opencv;

import java.util.Arrays;

public class RadarDetectResult {
    private RadarDetect radar;
    private int []resultArr;

    public RadarDetectResult(){

    }

    public RadarDetectResult(RadarDetect radar,int []resultArr){
        this.radar = radar;
        this.resultArr = resultArr;
    }

    public RadarDetect getRadar() {
        return radar;
    }

    public void setRadar(RadarDetect radar) {
        this.radar = radar;
    }

    public int[] getResultArr() {
        return resultArr;
    }

    public void setResultArr(int[] resultArr) {
        this.resultArr = resultArr;
    }

    @Override
    public String toString() {
        // A null radar is concatenated as the text "null"; otherwise its own toString is embedded.
        return "RadarDetectResult{" +
                "radar=" + radar +
                ", resultArr=" + Arrays.toString(resultArr) +
                '}';
    }
}
