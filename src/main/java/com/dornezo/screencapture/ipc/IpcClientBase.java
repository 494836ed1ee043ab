package com.dornezo.screencapture.ipc;

import android.os.Handler;
import android.os.IBinder;

/**
 * Connection state shared by the binder clients. The fields are volatile because service callbacks
 * and handler threads read and write them.
 */
public abstract class IpcClientBase {
    protected Handler handler;
    public volatile Object payload;
    public volatile int attemptCount;
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Set at construction, so a client that has never connected still has a recent timestamp.
     */
    public volatile long lastActiveTime = System.currentTimeMillis();
    public volatile boolean connected = false;
    public volatile boolean ready = false;
    public IpcClientBase() {

    }
    public IpcClientBase(Handler handler) {
        this.handler = handler;
    }
    public Handler getHandler() {
        return this.handler;
    }
    public void updateActiveTime(){
        this.lastActiveTime = System.currentTimeMillis();
    }
    public IBinder asBinder() {
        return null;
    }
}
