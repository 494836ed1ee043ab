package com.dornezo.screencapture;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dornezo.reporter.util.DeviceInfo;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.recorder.auto.repository.db.model.RecorderFileEntity;
import com.dornezo.screencapture.recorder.config.AudioConfig;
import com.dornezo.screencapture.recorder.core.ScreenRecorder;
import com.dornezo.screencapture.storage.FileStorage;

import java.io.File;
import java.util.Date;

/**
 * The auto-recorder, bound by AutoRecorderClient. Once started it records the screen in segments
 * of the given number of seconds, one file after another, and hands each segment to
 * CaptureFacade's router: message 0 with the segment's row when it opens, 10 once it records, 1
 * with the file when it is closed, and the progress in between. The router keeps the segments of
 * a game and deletes the others.
 */
@TargetApi(21)
public class AutoRecorderScreenService extends Service {

    private final CaptureFacade facade = CaptureFacade.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile ScreenRecorder recorder;
    private long segmentMs;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * -20 without a projection; otherwise 50010, also when it already records. A segment still
     * being closed is followed by the next one once its file is written.
     */
    synchronized int start(String interval) {
        if (facade.mediaProjection == null) {
            return -20;
        }
        if (!running) {
            segmentMs = Long.parseLong(interval) * 1000;
            running = true;
            if (recorder == null) {
                startSegment();
            }
        }
        return 50010;
    }

    /**
     * Closes the open segment; no other follows.
     */
    void stop() {
        running = false;
        handler.removeCallbacks(rotate);
        if (recorder != null) {
            recorder.stop();
        }
    }

    private void startSegment() {
        final RecorderFileEntity segment = new RecorderFileEntity();
        segment.setName(DeviceInfo.generateUuid());
        segment.setCreatedDate(new Date());
        final File file = new File(FileStorage.getAutoCacheDir(this), segment.getName() + ".mp4");
        segment.setPath(file.getAbsolutePath());
        AudioConfig audio = facade.createAudioConfig();
        if (audio != null) {
            segment.setChannels(audio.channels);
        }
        post(0, segment);
        recorder = new ScreenRecorder(facade.createAutoVideoConfig(), audio, facade.screenDpi,
                facade.mediaProjection, file.getAbsolutePath());
        recorder.setListener(new ScreenRecorder.Listener() {
            @Override
            public void onStarted() {
                post(10, null);
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onResumed() {
            }

            /**
             * The router dates the segment from its first sample.
             */
            @Override
            public void onProgress(long presentationTimeUs) {
                facade.getMessageRouter().updateProgress(presentationTimeUs / 1000);
            }

            /**
             * The audio track runs alongside the video, so it has the segment's span. A segment
             * that failed ends the recording, as does a projection that has gone.
             */
            @Override
            public void onFinished(Throwable error) {
                segment.setDeleteDate(segment.getStartDate());
                segment.setUploadDate(new Date());
                post(1, file);
                if (error != null || facade.mediaProjection == null) {
                    running = false;
                }
                handler.post(next);
            }
        });
        recorder.start();
        handler.postDelayed(rotate, segmentMs);
    }

    private void post(int what, Object obj) {
        facade.getMessageRouter().getHandler().obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Ends the segment; the next one starts once its file is written.
     */
    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            recorder.stop();
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            synchronized (AutoRecorderScreenService.this) {
                handler.removeCallbacks(rotate);
                recorder = null;
                if (running) {
                    startSegment();
                }
            }
        }
    };

    private final RecorderService.RecorderServiceStub binder = new RecorderService.RecorderServiceStub() {
        /**
         * interval: the length of a segment in seconds.
         */
        @Override
        public int startRecording(String interval) {
            return start(interval);
        }

        @Override
        public void stopRecording() {
            stop();
        }

        @Override
        public void pauseRecording() {
            if (recorder != null) {
                recorder.pause();
            }
        }

        @Override
        public void resumeRecording() {
            if (recorder != null) {
                recorder.resume();
            }
        }

        /**
         * 50010 while it records, 50030 when idle, -20 without a projection.
         */
        @Override
        public int getRecordingStatus() {
            if (facade.mediaProjection == null) {
                return -20;
            }
            return running ? 50010 : 50030;
        }

        /**
         * The segments go to the router, not to callbacks.
         */
        @Override
        public void registerCallback(RecorderCallback callback) {
        }

        @Override
        public void unregisterCallback(RecorderCallback callback) {
        }
    };
}
