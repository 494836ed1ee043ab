/*
 * Captures microphone PCM on its own HandlerThread and feeds it to the codec held by
 * AudioBufferQueue. start binds CallbackHandler to the calling thread, so listener callbacks
 * arrive there, and then posts message 0 to the record thread. RecordHandler loops: it dequeues a
 * codec input index, reads the mic into it, commits it with a timestamp, drains encoded output and
 * schedules the next read. The consumer returns each output buffer through releaseOutputBuffer.
 * stop and release post messages 4 and 5, and the stopped flag halts reading, draining and
 * reposting.
 */
package com.dornezo.screencapture.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseLongArray;

import com.dornezo.screencapture.recorder.config.AudioConfig;
import com.dornezo.screencapture.recorder.encode.AudioBufferQueue;
import com.dornezo.screencapture.recorder.encode.AudioSource;
import com.dornezo.screencapture.recorder.encode.MediaEncoder;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class MicRecorder implements AudioSource {
    private final HandlerThread thread;
    private final AudioBufferQueue bufferQueue;
    private CallbackHandler callbackHandler;
    private RecordHandler handler;
    private MediaEncoder.EncoderListener listener;
    private AudioRecord audioRecord;
    private int sampleRate;
    private int channelConfig;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int sampleRateChannels;
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Keys of zero or more cache the duration in microseconds of a 16-bit sample count; key -1
     * holds the next expected timestamp.
     */
    private SparseLongArray timestamps = new SparseLongArray(2);

    public MicRecorder(AudioConfig audioConfig) {
        bufferQueue = new AudioBufferQueue(audioConfig);
        sampleRate = audioConfig.sampleRate;
        sampleRateChannels = sampleRate * audioConfig.channels;
        channelConfig = audioConfig.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        thread = new HandlerThread("MicRecorder");
    }

    public void setListener(MediaEncoder.EncoderListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The calling thread must have a Looper because callbacks are delivered on it; stop also
        // needs start to have run, since it uses callbackHandler.
        Looper myLooper = Objects.requireNonNull(Looper.myLooper(), "Should prepare in HandlerThread");
        callbackHandler = new CallbackHandler(myLooper, listener);
        thread.start();
        handler = new RecordHandler(thread.getLooper());
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        // stopped is set before message 4 is posted, so the record thread stops reading and
        // draining even before message 4 runs.
        callbackHandler.removeCallbacksAndMessages(null);
        stopped.set(true);
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    public void release() {
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
        // quitSafely still runs messages already due, so message 5 releases the recorder and codec
        // before the thread ends.
        thread.quitSafely();
    }

    public void releaseOutputBuffer(int index) {
        // The index travels in arg1, so the release runs on the record thread, which is the thread
        // that touches the codec.
        Message.obtain(handler, 3, index, 0).sendToTarget();
    }

    public ByteBuffer getInputBuffer(int index) {
        return bufferQueue.getInputBuffer(index);
    }

    private void readAndQueue(int index) {
        if (index < 0) {
            return;
        } else if (stopped.get()) {
            return;
        }
        final AudioRecord record = Objects.requireNonNull(audioRecord, "maybe release");

        // Once message 4 has stopped the recorder, its state reads stopped and this buffer becomes
        // an empty end-of-stream buffer.
        boolean eof = record.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED;
        final ByteBuffer buffer = bufferQueue.getInputBuffer(index);
        int offset = buffer.position();
        int size = buffer.limit();
        int readSize;
        // A negative read is an error code, so the buffer is committed with zero bytes rather than
        // a negative size.
        if (eof || (readSize = record.read(buffer, size)) < 0) {
            readSize = 0;
        }

        long timestamp = computeTimestamp(readSize << 3);
        // 1 equals MediaCodec.BUFFER_FLAG_KEY_FRAME, so every buffer except the last is marked as
        // a key frame.
        int flags = eof ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 1;
        bufferQueue.commit(index, offset, readSize, timestamp, flags);
    }

    /**
     * @param totalBytes size of the read data in bits
     * @return us
     */
    private long computeTimestamp(int totalBytes) {
        // The caller passes bytes times 8, and dividing by 16 gives the count of 16-bit samples
        // across channels; for example, 4096 bytes become 32768 bits and then 2048 samples.
        totalBytes = totalBytes >> 4;
        long duration = timestamps.get(totalBytes, -1);
        if (duration == -1) {
            // At 44100 Hz stereo, sampleRateChannels is 88200, so 2048 samples last 1000000 * 2048
            // / 88200 = 23219 us, which is cached under key 2048.
            duration = 1000_000L * totalBytes / sampleRateChannels;
            timestamps.put(totalBytes, duration);
        }

        long now = SystemClock.elapsedRealtimeNanos() / 1000;
        // The read has just finished, so its first sample was captured about one duration ago.
        now -= duration;
        long lastTimestamp = timestamps.get(-1, -1);
        if (lastTimestamp == -1) {
            lastTimestamp = now;
        }
        // A start that lies less than two durations past the expected one keeps the expected
        // value, so timestamps stay continuous; a larger gap, such as after a stall,
        // resynchronises to the clock. The end of this buffer is then stored as the next expected
        // start.
        if (now - lastTimestamp < (duration << 1)) {
            now = lastTimestamp;
        }
        timestamps.put(-1, now + duration);
        return now;
    }

    /**
     * Returns null when getMinBufferSize rejects the parameters or the recorder stays
     * uninitialised, and message 0 turns that null into an error callback. The buffer is twice the
     * minimum.
     */
    private static AudioRecord createAudioRecord(int sampleRate, int channelConfig, int audioFormat) {
        int size = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (size <= 0) {
            Log.e("MicRecorder", String.format(Locale.US,"Bad arguments: getMinBufferSize(%d, %d, %d)", sampleRate, channelConfig, audioFormat));
            return null;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, size * 2);
        if (record.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.e("MicRecorder", String.format(Locale.US,"Bad arguments to new AudioRecord %d, %d, %d", sampleRate, channelConfig, audioFormat));
            return null;
        }
        return record;
    }

    private class RecordHandler extends Handler {
        private int pollIntervalMs;
        private LinkedList<MediaCodec.BufferInfo> pendingInfos = new LinkedList<>();
        private LinkedList<Integer> pendingIndices = new LinkedList<>();

        RecordHandler(Looper looper) {
            super(looper);
            // This is the poll delay while no codec input is free: 2048000 / sampleRate
            // milliseconds in integer division, for example 46 ms at 44100 Hz.
            pollIntervalMs = 1024 * 2000 / sampleRate;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 has no break, so after starting the recorder and the codec queue it
                // falls through to message 1 and reads at once.
                case 0: {
                    AudioRecord record = createAudioRecord(sampleRate, channelConfig, audioFormat);
                    if (record == null) {
                        Log.e("MicRecorder", "create audio record failure");
                        callbackHandler.postError(MicRecorder.this, new IllegalArgumentException());
                        return;
                    }
                    record.startRecording();
                    audioRecord = record;
                    try {
                        bufferQueue.start();
                    } catch (Exception e) {
                        callbackHandler.postError(MicRecorder.this, e);
                        return;
                    }
                }
                case 1: {
                    if (stopped.get()) {
                        return;
                    }
                    int index = dequeueInputIndex();
                    if (index >= 0) {
                        readAndQueue(index);
                        if (!stopped.get()) {
                            sendEmptyMessage(2);
                        }
                    } else {
                        sendEmptyMessageDelayed(1, pollIntervalMs);
                    }
                    break;
                }
                case 2: {
                    drainOutput();
                    scheduleNextRead();
                    break;
                }

                // Returning an output buffer shortens pendingIndices, which may let reading
                // resume.
                case 3: {
                    bufferQueue.releaseOutputBuffer(msg.arg1);
                    pendingIndices.poll();
                    scheduleNextRead();
                    break;
                }
                case 4: {
                    if (audioRecord != null) {
                        audioRecord.stop();
                    }
                    bufferQueue.stop();
                    break;
                }
                case 5: {
                    if (audioRecord != null) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                    bufferQueue.release();
                    break;
                }
            }
        }

        /**
         * BufferInfo objects are reused: an info sent out with a buffer goes to the listener,
         * while one left unused by a negative index is reset and kept for the next call.
         */
        private void drainOutput() {
            while (!stopped.get()) {
                MediaCodec.BufferInfo info = pendingInfos.poll();
                if (info == null) {
                    info = new MediaCodec.BufferInfo();
                }
                int outIndex = bufferQueue.getCodec().dequeueOutputBuffer(info, 1);
                // A format change comes as a negative index, so after it is posted the loop also
                // takes the break branch.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    callbackHandler.postFormatChanged(bufferQueue, bufferQueue.getCodec().getOutputFormat());
                }

                if (outIndex >= 0) {
                    pendingIndices.offer(outIndex);
                    callbackHandler.postOutputBuffer(bufferQueue, outIndex, info);
                } else {
                    info.set(0, 0, 0, 0);
                    pendingInfos.offer(info);
                    break;
                }
            }
        }

        private int dequeueInputIndex() {
            return bufferQueue.getCodec().dequeueInputBuffer(0);
        }

        /**
         * Reads continue only while at most one output buffer awaits release, so a slow consumer
         * pauses capture; removing message 1 first keeps only one read pending.
         */
        private void scheduleNextRead() {
            int size = pendingIndices.size();
            if (size <= 1 && !stopped.get()) {
                removeMessages(1);
                sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    /**
     * Runs listener callbacks on the thread that called start by posting each one as a Runnable; a
     * null listener drops them.
     */
    private static class CallbackHandler extends Handler {
        private MediaEncoder.EncoderListener listener;

        CallbackHandler(Looper looper, MediaEncoder.EncoderListener listener) {
            super(looper);
            this.listener = listener;
        }

        void postError(AudioSource source, final Exception e) {
            Message.obtain(this, () -> dispatchError(source, e)).sendToTarget();
        }

        private void dispatchError(AudioSource source, Exception e) {
            if (listener != null) {
                listener.onError(source, e);
            }
        }

        void postFormatChanged(MediaEncoder encoder, final MediaFormat mediaFormat) {
            Message.obtain(this, () -> dispatchFormatChanged(encoder, mediaFormat)).sendToTarget();
        }

        private void dispatchFormatChanged(MediaEncoder encoder, MediaFormat mediaFormat) {
            if (listener != null) {
                listener.onFormatChanged(encoder, mediaFormat);
            }
        }

        void postOutputBuffer(MediaEncoder encoder, int index, final MediaCodec.BufferInfo info) {
            Message.obtain(this, () -> dispatchOutputBuffer(encoder, index, info)).sendToTarget();
        }

        private void dispatchOutputBuffer(MediaEncoder encoder, int index, MediaCodec.BufferInfo info) {
            if (listener != null) {
                listener.onOutputBuffer(encoder, index, info);
            }
        }
    }
}
