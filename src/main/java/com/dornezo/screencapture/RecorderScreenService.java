package com.dornezo.screencapture;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.logging.core.Logger;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.recorder.config.AudioConfig;
import com.dornezo.screencapture.recorder.config.VideoConfig;
import com.dornezo.screencapture.recorder.core.ScreenRecorder;
import com.dornezo.screencapture.storage.FileStorage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import material.com.base.util.FileUtils;
import material.com.base.app.BaseApplication;

/**
 * Started and bound service that drives at most one ScreenRecorder at a time. The recording flag
 * and the recorder field together hold the state, and stopRecording resets both.
 */
@TargetApi(21)
public class RecorderScreenService extends Service {

    private CaptureFacade facade = CaptureFacade.getInstance();
    private File outputDir;
    private ScreenRecorder recorder;
    private AtomicBoolean recording = new AtomicBoolean();
    /**
     * Main-looper handler; message 10012 shows the overlay.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10012) {
                facade.getOverlayController().showOverlay(BaseApplication.getInstance());
            }
        }
    };

    /**
     * Uses an explicit component so the action reaches this service; onStartCommand turns it into
     * stopRecording without ending the service.
     */
    public static void requestAutoStop() {
        String pkg = BaseApplication.getInstance().getPackageName();
        ComponentName cn = new ComponentName(pkg, "com.dornezo.screencapture.RecorderScreenService");
        Intent startInt = new Intent("recorder_auto_stop");
        startInt.setComponent(cn);
        BaseApplication.getInstance().startService(startInt);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The overlay appears 3000 ms after creation, on the main thread.
        handler.sendEmptyMessageDelayed(10012, 3000);
        outputDir = new File(FileStorage.getRecordRootDir(RecorderScreenService.this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("permission_capture_done".equals(action)) {
                Intent proj = intent.getParcelableExtra("capture_intent");
                if (proj != null) {
                    // A missing extra keeps the previously stored projection intent.
                    facade.projectionIntent = proj;
                    // The capture hub starts its projection from the consent when it holds none.
                    startService(new Intent(intent).setClass(this, AppGuardService.class));
                }
            } else if ("start".equalsIgnoreCase(action)) {
                // No extra action
            } else if ("recorder_auto_stop".equalsIgnoreCase(action)) {
                stopRecording();
            } else if ("pause".equalsIgnoreCase(action)) {
                // No extra action
            } else if ("stop".equalsIgnoreCase(action)) {
                // Unlike auto stop, this also hides the overlay and ends the service.
                stopCapture();
                stopSelf();
            } else if ("reset".equalsIgnoreCase(action)) {
                // No extra action
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void stopCapture() {
        CaptureFacade.getInstance().getOverlayController().hideOverlay(BaseApplication.getInstance());
        stopRecording();
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(10012);
        stopCapture();
        super.onDestroy();
        // Runs after stopCapture. Once killed, the list rejects further registrations.
        callbacks.kill();
    }

    /**
     * Does nothing while a recorder exists. Leaves the recorder null if the directory cannot be
     * created or the name leaves it, and callers check for that.
     */
    synchronized void prepareRecorder(String filename) {
        if (recorder == null) {
            if (!outputDir.exists()) {
                if (!outputDir.mkdirs()) {
                    return;
                }
            }

            VideoConfig videoConfig = facade.createVideoConfig();
            AudioConfig audioConfig = facade.createAudioConfig();

            if (TextUtils.isEmpty(filename)) {
                // Locale.US keeps the digits ASCII. A 720x1280 config gives a name ending in
                // "-720x1280.mp4".
                filename = "Screen-"
                        + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date())
                        + "-" + videoConfig.width + "x" + videoConfig.height + ".mp4";
            }
            File file = new File(outputDir, filename);
            // Rejects names such as "../x.mp4" that resolve outside the output directory.
            if (!isInsideOutputDir(file)) {
                return;
            }
            if (file.exists()) {
                // An existing file with this name is replaced.
                file.delete();
            }
            facade.audioRecorder.outputPath = file.getAbsolutePath();
            facade.audioRecorder.outputFile = file;
            recorder = createRecorder(facade.mediaProjection, videoConfig, audioConfig, file);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops "/rec2/a.mp4" from
     * matching base "/rec". An IOException counts as outside.
     */
    private boolean isInsideOutputDir(File file) {
        try {
            String base = outputDir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    synchronized int queryStatus() {
        if (recorder != null) {
            return recorder.getState();
        }
        // Fixed code returned when no recorder exists.
        return 50030;
    }

    synchronized void startRecording(String filename) {
        if (recorder != null && recorder.isRecording()) {
            stopRecording();
        }
        prepareRecorder(filename);
        // No recorder means the flag stays false, so the binder call reports 5.
        if (recorder == null) {
            return;
        }
        if (!recording.get()) {
            recording.set(true);

            if (recorder != null) {
                recorder.start();
            }
        }
    }


    synchronized void stopRecording() {
        // stop
        if (recording.get()) {
            if (recorder != null) {
                recorder.stop();
            }
            // Cleared so the next start builds a new recorder and a new file.
            recorder = null;

        }
        try {
            // Cleared even when idle. onStarted sets it, so it is non-empty only during a
            // recording.
            AppPrefs.putGameValue("recorder_current_file", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        recording.set(false);
    }

    synchronized void pauseRecording() {
        if (recording.get()) {
            if (recorder != null) {
                recorder.pause();
            }
        }
    }

    synchronized void resumeRecording() {
        if (recording.get()) {
            if (recorder != null)
                recorder.resume();
        }
    }

    final RemoteCallbackList<RecorderCallback> callbacks = new RemoteCallbackList<>();

    final RecorderService.RecorderServiceStub binder = new RecorderService.RecorderServiceStub() {
        @Override
        public void registerCallback(RecorderCallback cb)
                throws android.os.RemoteException {
            callbacks.register(cb);
        }

        @Override
        public void unregisterCallback(RecorderCallback cb)
                throws android.os.RemoteException {
            callbacks.unregister(cb);
        }

        @Override
        public int startRecording(String params) throws
                RemoteException {
            Logger.log("%s===%s", "RecorderScreenService", "start: startRecorder");
            if (facade.mediaProjection == null) {
                facade.getOverlayController().statusText = " No Permission";
                // Returns before touching the recorder when there is no projection.
                return -20;
            }
            RecorderScreenService.this.startRecording(params);
            // The outcome is read from the flag set inside startRecording.
            if (recording.get()) {
                return 50010;
            } else {
                facade.getOverlayController().statusText = "Recording:: Error";
                return 5;
            }
        }

        @Override
        public int getRecordingStatus() throws
                RemoteException {
            if (facade.mediaProjection == null) {
                facade.getOverlayController().statusText = "No Permissiojn";
                return -20;
            }
            facade.getOverlayController().statusText = "Recording::  " + (
                    recording.get() ? "start" : "stop");
            return RecorderScreenService.this.queryStatus();
        }

        @Override
        public void stopRecording() throws RemoteException {
            RecorderScreenService.this.stopRecording();
        }

        @Override
        public void pauseRecording() throws RemoteException {
            RecorderScreenService.this.pauseRecording();
        }

        @Override
        public void resumeRecording() throws RemoteException {
            RecorderScreenService.this.resumeRecording();
        }
    };
    volatile boolean unbound = false;

    private ScreenRecorder createRecorder(MediaProjection mediaProjection, VideoConfig video,
            AudioConfig audio, final File output) {
        final ScreenRecorder r = new ScreenRecorder(video, audio, facade.
                screenDpi, mediaProjection, output.getAbsolutePath());
        r.setListener(new ScreenRecorder.Listener() {
            long startTime = 0;

            @Override
            public void onStarted() {
                facade.audioRecorder.setStatus(5000);
                AppPrefs.putGameValue("recorder_current_file", output.getAbsolutePath());
            }

            @Override
            public void onPaused() {
                facade.audioRecorder.statusCode = 50020;
            }


            @Override
            public void onResumed() {
                facade.audioRecorder.statusCode = 50010;
            }

            @Override
            public void onProgress(long timeMs) {
                // The first progress timestamp becomes the origin for elapsed time.
                if (startTime <= 0) {
                    startTime = timeMs;
                }
                timeMs -= startTime;
                timeMs /= 1000;
                facade.getOverlayController().refreshOverlay();
                facade.audioRecorder.elapsedMillis = timeMs;
                facade.audioRecorder.statusCode = 50010;
                long sec = timeMs / 1000;
                facade.audioRecorder.setElapsedText(DateUtils.formatElapsedTime(sec));
                // refresh the free space info every ten seconds
                if (sec % 10 == 0) {
                    long free;
                    if (FileStorage.isExternalStorageMounted()) {
                        free = FileStorage.getExternalSpaceInfo().getMegabytes();
                        facade.audioRecorder.storageInfo = String.format("External: %dM available"
                                + " -- %s", free, FileUtils.getFileSizeText(facade.
                                audioRecorder.outputPath));
                    } else {
                        free = FileStorage.getDataSpaceInfo().getMegabytes();
                        facade.audioRecorder.storageInfo = String.format("Internal: %dM available"
                                + " -- %s", free, FileUtils.getFileSizeText(facade.
                                audioRecorder.outputPath));
                    }

                    facade.audioRecorder.freeSpaceMb = free;

                    // Below 100 MB available, status 41 is set and recording stops.
                    if (free < 100) {
                        facade.audioRecorder.setStatus(41);
                        stopRecording();
                    }
                }
            }

            @Override
            public void onFinished(Throwable e) {
                // Posted so the state reset runs on the main looper, not the thread calling
                // onFinished.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (RecorderScreenService.this) {
                            if (recorder == r) {
                                RecorderScreenService.this.stopRecording();
                            }
                        }
                    }
                });
                if (e != null) {
                    e.printStackTrace();
                    // A failed recording's file is removed; a successful one is handed on for the
                    // gallery.
                    output.delete();
                } else {
                    RecorderStatusService.sendSaveToGallery(output.getAbsolutePath());
                }
            }
        });
        return r;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Tracks binding state; onBind and onRebind set it back to false.
        unbound = true;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        unbound = false;
        super.onRebind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        unbound = false;
        Logger.log("%s===%s", "RecorderScreenService", "onBind: ");
        return binder;
    }
}
