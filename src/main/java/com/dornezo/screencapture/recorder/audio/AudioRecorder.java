package com.dornezo.screencapture.recorder.audio;

import java.io.File;
import java.util.Observable;

/**
 * State of the manual recording, written by RecorderScreenService and watched by the in-game
 * toolbar: the output file, the status code (5000 started, 50010 recording, 50020 paused, 41 out
 * of space), the elapsed time and the free space.
 */
public class AudioRecorder extends Observable {
    public volatile String outputPath;
    public volatile File outputFile;
    public volatile int statusCode;
    public volatile long elapsedMillis;
    public volatile String storageInfo;
    public volatile long freeSpaceMb;
    public volatile String gameId;

    /**
     * Observers are told without an argument; only setElapsedText hands them a text.
     */
    public void setStatus(int status) {
        statusCode = status;
        setChanged();
        notifyObservers();
    }

    /**
     * Observers receive the elapsed time as text, e.g. "01:05".
     */
    public void setElapsedText(String text) {
        setChanged();
        notifyObservers(text);
    }

    @Override
    public String toString() {
        return "AudioRecorder{status=" + statusCode
                + ", elapsed=" + elapsedMillis
                + "ms, " + storageInfo + '}';
    }
}
