package com.dornezo.screencapture.recorder.encode;

/**
 * Captures sound and encodes it; the listener gets the encoded buffers, which go back through
 * releaseOutputBuffer once written.
 */
public interface AudioSource extends MediaEncoder {
    void setListener(EncoderListener listener);

    void start();

    void stop();

    void release();

    void releaseOutputBuffer(int index);
}
