/*
 * Reads attribute values out of an AttributeSet by name, and converts dp and sp to pixels with
 * rounding. A value of "@" followed by a numeric resource id is turned into that string resource.
 * getText goes through getResourceAttr, which in turn uses getRawAttr and parseIntOr.
 */
package com.qihoo360.mobilesafe.ui.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

public class AttributeUtils {
    private static final String product = Build.PRODUCT.toLowerCase();
    private static final String model = Build.MODEL.toLowerCase();
    private static long lastTime = 0;
    private static final String TAG = AttributeUtils.class.getName();
    public static int dp2px(Context context, float dp){
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5, which truncates to 5 px.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
    public static int sp2px(Context context,float sp){
        // Uses the same rounding, but scaledDensity also reflects the user's font size setting.
        return (int) (sp*context.getResources().getDisplayMetrics().scaledDensity+0.5F);
    }
    public static String getText(Context context, AttributeSet set) {
        return getResourceAttr(context, set, "text");
    }
    // 属性值以"@"开头时按资源id解析为字符串
    public static String getResourceAttr(Context context, AttributeSet attrs, String name)
    {
        String value = getRawAttr(context, attrs, name);
        if ((!TextUtils.isEmpty(value)) && (value.startsWith("@")))
        {
            // A numeric tail after "@" yields the resource id to look up. A non-numeric tail
            // yields -1, and the raw text is returned unchanged, just as it is when getString
            // throws.
            int resId = parseIntOr(value.substring(1), -1);
            if (resId != -1) {
                try{
                    value = context.getString(resId);
                }catch (Exception e) {
                }

            }
        }
        return value;
    }
    public static String getRawAttr(Context context, AttributeSet attrs, String name)
    {
        if (attrs != null)
        {
            int count = attrs.getAttributeCount();
            // Returns the value of the first attribute whose name matches. It returns null when
            // attrs is null or no name matches.
            for (int index = 0; index < count; index++)
            {
                String attrName = attrs.getAttributeName(index);
                if ((!TextUtils.isEmpty(attrName)) && (attrName.equals(name))) {
                    return attrs.getAttributeValue(index);
                }
            }
        }
        return null;
    }
    public static int parseIntOr(String value, int defaultValue) {
        try
        {
            if (!TextUtils.isEmpty(value)) {
                // Whitespace around the number is trimmed first; null, empty or unparsable text
                // returns defaultValue.
                defaultValue = Integer.parseInt(value.trim());
            }
            return defaultValue;
        }
        catch (Exception e) {}

        return defaultValue;
    }


}
