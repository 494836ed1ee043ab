package com.dornezo.screencapture.recorder.config;

/**
 * Settings of the audio track. A null codec lets AudioBufferQueue pick an encoder by MIME type.
 */
public class AudioConfig {
    public final String codec;
    public final String mimeType;
    public final int bitrate;
    public final int sampleRate;
    public final int channels;
    public final int aacProfile;

    public AudioConfig(String codec, String mimeType, int bitrate, int sampleRate, int channels,
            int aacProfile) {
        this.codec = codec;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.aacProfile = aacProfile;
    }
}
