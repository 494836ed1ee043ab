package material.com.floating_window.util;

import java.lang.reflect.Field;

import material.com.floating_window.R;

public class ResourceUtil {

    // Looks up a drawable id by its field name in R.drawable; 0 when there is none
    public static int getDrawableId(String skinName){
        // Any failure, including a null or unknown name, falls through to 0.
        try {
            Field drawableId = R.drawable.class.getField(skinName);
            // The field is static, so the argument passed to getInt is ignored.
            return  drawableId.getInt(drawableId.getName());
        } catch (Exception e){

        }
        return 0;
    }
}
