/*
 * Mutable holder for one frame's inspection outcome: the detection name result, its on-screen
 * location and status flags, plus slots typed by the detector rectangle, frame-state and
 * recognition types.
 */
package com.dornezo.screencapture.inspect.base;

import android.graphics.Rect;

import com.dornezo.detection.NamedScore;
import com.dornezo.detection.Recognition;
import com.dornezo.opencv.detect.result.DetectRect;
import com.dornezo.screencapture.state.ServiceState;

public class InspectResult<TFS, TFB extends Recognition, TD extends DetectRect> {
    public final String name;
    public NamedScore result;
    public Rect location;
    public int status;
    public int mapStatus;
    public int maybeMap;
    public Object extra;
    /**
     * A new result starts in ServiceState.New with mode 0.
     */
    public ServiceState state = ServiceState.New;
    public int mode = 0;
    public String tag;
    public TD detector;
    public TFS frameState;
    public TFB frameBuffer;
    public int wholeScreen;
    public int bgStatus;
    public Rect bgArea;

    public InspectResult(String name) {
        this.name = name;
    }

    /**
     * Only result, location, status, mapStatus and maybeMap are printed; the other fields are left
     * out.
     */
    @Override
    public String toString() {
        return "InspectResult{" +
                "result=" + result +
                "location=" + location +
                ", status=" + status +
                ", mapStatus=" + mapStatus +
                ", maybeMap=" + maybeMap +
                '}';
    }
}
