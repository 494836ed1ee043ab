package material.com.floating_window;

import android.content.Context;

import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.overlay.FortniteCrossHair;
import material.com.floating_window.overlay.GenericCrossHair;
import material.com.floating_window.overlay.PubgMobileCrossHair;

public class FloatWindowProvider {

    private static FloatingWindowController currentConfig;

    /**
     * Keeps one controller at a time. The same package gets the existing controller back. A
     * different package first has all views of the old controller removed, then gets a new one.
     */
    public static FloatingWindowController create(Context context, String packageName) {
        if (currentConfig != null) {
            if (currentConfig.getTargetPackage().equals(packageName)) {
                return currentConfig;
            } else {
                currentConfig.removeAllViews();
                currentConfig = null;
            }
        }

        if (packageName.equals("com.epicgames.fortnite")) {
            // fortnite，
            currentConfig = new FortniteCrossHair(context, packageName);
        } else if (packageName.equals("com.tencent.ig")) {
            // 绝地求生
            currentConfig = new PubgMobileCrossHair(context, packageName);
        } else {
            // Any package not matched above gets the generic crosshair.
            currentConfig = new GenericCrossHair(context, packageName);
        }

        return currentConfig;
    }

    public static FloatingWindowController getCurrent() {
        return currentConfig;
    }
}
