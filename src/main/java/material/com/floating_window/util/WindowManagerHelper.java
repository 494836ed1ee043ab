/*
 * Fetches the WindowManager system service from the given Context, used for adding overlay views.
 */
package material.com.floating_window.util;

import android.content.Context;
import android.view.WindowManager;

public class WindowManagerHelper {

    public static WindowManager getWindowManager(Context context){
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
