package com.dornezo.screencapture.recorder.auto;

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

    /**
     * Observers receive the file, or null.
     */
    public void notifyState(ServiceState state, File file) {
        this.state = state;
        setChanged();
        notifyObservers(file);
    }

    @Override
    public String toString() {
        return "AutoRecorder{state=" + state + ", log=" + log + '}';
    }
}
