package com.dornezo.screencapture.recorder.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * An encoder whose output a recorder collects: AudioBufferQueue, or an AudioSource feeding one.
 */
public interface MediaEncoder {

    /**
     * Called on the looper the encoder was started on.
     */
    interface EncoderListener {
        void onError(MediaEncoder encoder, Exception exception);

        void onFormatChanged(MediaEncoder encoder, MediaFormat format);

        /**
         * The encoded data is in the codec's output buffer index until it is released.
         */
        void onOutputBuffer(MediaEncoder encoder, int index, MediaCodec.BufferInfo info);
    }
}
