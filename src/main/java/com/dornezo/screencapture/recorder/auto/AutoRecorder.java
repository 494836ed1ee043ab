package com.dornezo.screencapture.recorder.auto;

import android.os.Handler;
import android.os.Looper;

import com.dornezo.screencapture.state.ServiceState;

import java.io.File;
import java.util.Observable;

/**
 * State of the auto-recorder's game, watched by the in-game overlay: New and Running as the game
 * goes, Stop with the highlight clip once it is cut. CaptureFacade keeps a short log of the game
 * in log.
 */
public class AutoRecorder extends Observable {
    public volatile ServiceState state;
    public volatile StringBuffer log = new StringBuffer();
    public volatile int sequence;
    public volatile float freeSpace;
    public volatile String gameId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Observers receive the file, or null, on the main thread: they are the overlay's views.
     */
    public void notifyState(ServiceState state, final File file) {
        this.state = state;
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(file);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }

    @Override
    public String toString() {
        return "AutoRecorder{state=" + state + ", log=" + log + '}';
    }
}
