package com.dornezo.screencapture.recorder.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dornezo.screencapture.recorder.config.AudioConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The audio MediaCodec, used synchronously: its owner fills input buffers with PCM, commits them,
 * and dequeues the encoded output itself.
 */
@TargetApi(21)
public class AudioBufferQueue implements MediaEncoder {
    private final AudioConfig config;
    private MediaCodec codec;

    public AudioBufferQueue(AudioConfig config) {
        this.config = config;
    }

    public void start() throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, config.aacProfile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        codec = config.codec != null
                ? MediaCodec.createByCodecName(config.codec)
                : MediaCodec.createEncoderByType(config.mimeType);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    public MediaCodec getCodec() {
        return codec;
    }

    public ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    public void commit(int index, int offset, int size, long presentationTimeUs, int flags) {
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    public void releaseOutputBuffer(int index) {
        codec.releaseOutputBuffer(index, false);
    }

    public void stop() {
        if (codec != null) {
            codec.stop();
        }
    }

    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }
}
