package material.com.floating_window.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * Overlay of the kill animation. The controller only removes it from the window manager.
 */
public class KillAnimView extends FrameLayout {

    public KillAnimView(@NonNull Context context) {
        super(context);
    }
}
