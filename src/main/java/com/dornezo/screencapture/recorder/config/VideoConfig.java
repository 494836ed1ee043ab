package com.dornezo.screencapture.recorder.config;

/**
 * Settings of the video track. A null codec lets ScreenRecorder pick an encoder by MIME type.
 */
public class VideoConfig {
    public final int width;
    public final int height;
    public final int bitrate;
    public final int framerate;
    public final int iframeInterval;
    public final String codec;
    public final String mimeType;
    public final String profile;

    public VideoConfig(int width, int height, int bitrate, int framerate, int iframeInterval,
            String codec, String mimeType, String profile) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iframeInterval = iframeInterval;
        this.codec = codec;
        this.mimeType = mimeType;
        this.profile = profile;
    }
}
