/*
 * Holds a single overlay controller for the game package currently being served. create reuses the
 * held controller when the requested package matches its target. Otherwise it removes the old
 * controller's views, then builds a new controller chosen by exact package name, falling back to a
 * generic one. getCurrent returns whatever create last stored, or null before the first call.
 */
package material.com.floating_window;

import android.content.Context;

import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.overlay.FortniteCrossHair;
import material.com.floating_window.overlay.GenericCrossHair;
import material.com.floating_window.overlay.PubgMobileCrossHair;

public class FloatWindowProvider {

    /**
     * Static, so one controller is shared by every caller in the process; it stays null until
     * create first runs.
     */
    private static FloatingWindowController currentController;

    public static FloatingWindowController create(Context context, String packageName) {
        // For a different package, the old controller's views are removed before its reference is
        // dropped, so no detached controller keeps views attached.
        if (currentController != null) {
            if (currentController.getTargetPackage().equals(packageName)) {
                return currentController;
            } else {
                currentController.removeAllViews();
                currentController = null;
            }
        }

        // packageName must be non-null, because equals is called on it here; the held controller's
        // target package is likewise dereferenced above.
        if (packageName.equals("com.epicgames.fortnite")) {
            // fortnite，
            currentController = new FortniteCrossHair(context, packageName);
        } else if (packageName.equals("com.tencent.ig")) {
            // 绝地求生
            currentController = new PubgMobileCrossHair(context, packageName);
        } else {
            currentController = new GenericCrossHair(context, packageName);
        }

        return currentController;
    }

    public static FloatingWindowController getCurrent() {
        return currentController;
    }
}
