/*
 * Contract for a per-frame screen inspector, with lifecycle calls for reset, visibility and
 * teardown.
 */
package com.dornezo.screencapture.inspect.base;

import android.graphics.Bitmap;

public interface Inspector {
    InspectResult inspect(long time, Bitmap image);

    void reset();

    void show();

    void hide();

    InspectResult getResult();

    void destroy();
}
