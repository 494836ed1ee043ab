package material.com.base.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import material.com.base.app.BaseApplication;

/**
 * Device and ROM checks. Brands go through libscreenlocation's DeviceUtils.isBrand, which reads
 * the manufacturer in upper case (and VIVO from its system property).
 */
public class DeviceUtils {

    /**
     * A large or extra-large screen layout.
     */
    public static boolean isTablet() {
        int size = BaseApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A status bar taller than the standard 24 dp: the system makes it as tall as the display
     * cutout, so this holds for notched screens without needing a window.
     */
    public static boolean hasNotch() {
        Resources res = BaseApplication.getInstance().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) {
            return false;
        }
        return res.getDimensionPixelSize(id) > DensityUtil.dpToPx(BaseApplication.getInstance(), 24);
    }

    /**
     * Xiaomi (MIUI): an activity started from the background may not open.
     */
    public static boolean blocksBackgroundStart() {
        return isBrand("XIAOMI");
    }

    /**
     * The next three name the ROMs on which a permission flow's result is handed on after a
     * short delay, once the returning activity is in front: Xiaomi (MIUI), Huawei (EMUI), OPPO
     * and VIVO.
     */
    public static boolean needsDelayedResult() {
        return isBrand("XIAOMI");
    }

    public static boolean needsDelayedResume() {
        return isBrand("HUAWEI");
    }

    public static boolean needsDelayedFocus() {
        return isBrand("OPPO") || isBrand("VIVO");
    }

    /**
     * ROMs with their own overlay permission screen in place of the system one.
     */
    public static boolean isSpecialRom() {
        return isBrand("HUAWEI") || isBrand("MEIZU") || isBrand("OPPO") || isBrand("VIVO");
    }

    private static boolean isBrand(String brand) {
        return com.dornezo.libscreenlocation.util.DeviceUtils.isBrand(brand);
    }
}
