/*
 * Crosshair controller whose target package is simply the key passed to its constructor.
 */
package material.com.floating_window.overlay;

import android.content.Context;

public class GenericCrossHair extends FloatingWindowController {

    String packageName;

    public GenericCrossHair(Context context, String key) {
        super(context, key);
        packageName = key;
    }

    @Override
    public String getTargetPackage() {
        return packageName;
    }

}
