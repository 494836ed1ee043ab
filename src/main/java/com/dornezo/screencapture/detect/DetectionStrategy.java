/*
 * Abstract base for strategies that analyse captured screen frames, holding an OpenCV detector, a
 * TensorFlow Lite classifier and one InspectResult that carries the outcome across frames. The
 * constructor runs three steps in order: the subclass hook createOpencvDetector, then resetState
 * to build a fresh result, then setState to copy that result's state into the shared
 * CaptureFacade. The base detect asks getCallback for a FrameCallback matching the current state
 * and runs it if one exists. Because getCallback here returns null, the base detect returns the
 * stored result unchanged unless a subclass overrides detect or getCallback.
 */
package com.dornezo.screencapture.detect;

import android.content.Context;
import android.graphics.Bitmap;

import com.dornezo.detection.Recognition;
import com.dornezo.detection.TfLiteClassifier;
import com.dornezo.opencv.detect.DetectStrategy;
import com.dornezo.opencv.detect.result.DetectRect;
import com.dornezo.screencapture.AppGuardService;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.state.ServiceState;
import com.dornezo.screencapture.inspect.base.InspectResult;

import java.io.File;
import java.util.EnumMap;

public abstract class DetectionStrategy<TFS, TFB extends Recognition, TD extends DetectRect> {
    protected final Context appContext;
    protected CaptureFacade settings = CaptureFacade.getInstance();
    /**
     * Both debug flags and frameCounter are static, so every strategy instance shares them. Each
     * constructor copies the flags again, so the most recent construction decides their values for
     * all instances.
     */
    protected static boolean debugEnabled = AppGuardService.debugInfoEnabled;
    protected static boolean debugSaveEnabled = AppGuardService.debugImageEnabled;
    protected static int frameCounter = 0;
    protected String strategyName;
    protected File debugDir;
    protected DetectStrategy opencvDetector;
    protected TfLiteClassifier tensorflowClassifier;
    /**
     * Volatile, so a thread calling detect sees the new object that resetState assigns.
     */
    protected volatile InspectResult<TFS, TFB, TD> detectionState;
    private ServiceState activeState;
    protected EnumMap<ServiceState, FrameCallback> strategies = new EnumMap<>(ServiceState.class);
    protected FrameCallback callback;

    public ServiceState getState() {
        return activeState;
    }

    public void setState(ServiceState pendingState) {
        activeState = pendingState;
        // The state is mirrored into the CaptureFacade singleton on every change, not only in the
        // constructor.
        settings.setRecordState(activeState);
    }

    public DetectionStrategy(Context context, String name) {
        debugEnabled = AppGuardService.debugInfoEnabled;
        debugSaveEnabled = AppGuardService.debugImageEnabled;
        appContext = context;
        strategyName = name;
        // This runs inside the superclass constructor, before any subclass field initialisers or
        // constructor body have run.
        createOpencvDetector();
        // Must precede setState(), which reads detectionState.state.
        resetState();
        setState(detectionState.state);
    }

    public InspectResult<TFS, TFB, TD> detect(long currentTimeStamp, Bitmap bitmap) {
        // With the base getCallback this is always null, so nothing runs.
        FrameCallback cb = getCallback(detectionState.state);
        if (cb != null) {
            cb.onFrame(currentTimeStamp, bitmap, this);
        }

        return this.detectionState;
    }

    public void resetState() {
        this.detectionState = new InspectResult<>(strategyName);
        // Only the result object is replaced. The detector, the classifier and the active state
        // stay as they are.
        strategies.clear();
    }

    public interface FrameCallback {
        void onFrame(long currentTimeStamp, Bitmap bitmap, DetectionStrategy strategy);
    }


    public abstract void createOpencvDetector();

    public FrameCallback getCallback(ServiceState state) {
        return null;
    }

}
