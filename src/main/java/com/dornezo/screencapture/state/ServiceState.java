package com.dornezo.screencapture.state;

/**
 * Each state carries a fixed int code, which getValue exposes.
 */
public enum ServiceState {
    New(0),
    First_Start(10),
    Start(11),
    Running(20),
    Stop(100);

    private final int value;

    ServiceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
