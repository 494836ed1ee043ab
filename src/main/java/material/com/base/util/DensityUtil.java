package material.com.base.util;

import android.content.Context;

import com.qihoo360.mobilesafe.ui.common.util.AttributeUtils;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return AttributeUtils.dp2px(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return AttributeUtils.sp2px(context, sp);
    }
}
