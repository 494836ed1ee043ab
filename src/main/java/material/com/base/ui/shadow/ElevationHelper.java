package material.com.base.ui.shadow;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Gives a view a shadow through its elevation (Android 5.0 and later).
 */
public class ElevationHelper {

    private final View view;

    public ElevationHelper(View view) {
        this.view = view;
    }

    /**
     * elevation in pixels; shadowColor (ARGB) tints the shadow from Android 9 on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setShadow(int elevation, int shadowColor) {
        view.setElevation(elevation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.setOutlineAmbientShadowColor(shadowColor);
            view.setOutlineSpotShadowColor(shadowColor);
        }
    }
}
