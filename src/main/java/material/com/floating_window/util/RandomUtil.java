/*
 * Returns an int from min up to but not including max; max must exceed min.
 */
package material.com.floating_window.util;

import java.util.Random;

public class RandomUtil {


    public static int randomInt(int min,int max){
        return min + new Random(System.currentTimeMillis()).nextInt(max - min);
    }
}
