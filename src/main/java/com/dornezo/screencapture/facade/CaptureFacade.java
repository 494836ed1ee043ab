/*
 * Holds process-wide screen capture and recording state in one lazily created singleton that other
 * components read and write through its public fields. Record state changes and progress updates
 * become StoryEntity and KeyPointEntity messages (what 2, 3 and 4) sent to the message router's
 * handler, and observers of this Observable receive either the new ServiceState or the new package
 * name. The overlay controller and message router are created on first use, each registering an
 * observer that copies its recorder into the client's payload. Video configs take a quality from
 * preferences or an A/B tag, map it to a quality level and then to a resolution table entry.
 */
package com.dornezo.screencapture.facade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.data.config.AbTestConfig;
import com.dornezo.permission.check.AccessUsageChecker;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.CaptureConstants.CaptureSettings;
import com.dornezo.screencapture.ipc.AutoRecorderClient;
import com.dornezo.screencapture.ipc.CaptureScreenClient;
import com.dornezo.screencapture.ipc.GuardServiceClient;
import com.dornezo.screencapture.ipc.RecorderIpcClient;
import com.dornezo.screencapture.state.ServiceState;
import com.dornezo.screencapture.inspect.base.Inspector;
import com.dornezo.screencapture.recorder.audio.AudioRecorder;
import com.dornezo.screencapture.recorder.auto.AutoRecorder;
import com.dornezo.screencapture.recorder.auto.repository.db.model.KeyPointEntity;
import com.dornezo.screencapture.recorder.auto.repository.db.model.StoryEntity;
import com.dornezo.screencapture.recorder.config.AudioConfig;
import com.dornezo.screencapture.recorder.config.VideoConfig;
import com.dornezo.screencapture.storage.DevicePerformanceScorer;
import com.dornezo.screencapture.storage.FileStorage;

import java.io.File;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import com.dornezo.reporter.util.DeviceInfo;
import material.com.base.app.BaseApplication;
import material.com.floating_window.util.PrefsHelper;

/**
 * CaptureFacade类用于管理屏幕捕获和监控服务。
 */
public final class CaptureFacade extends Observable implements AutoRecorderClient.MergeCallback {
    /**
     * Screen size in pixels, used by getResolution when a table entry holds "WxH".
     */
    public volatile int screenWidth, screenHeight, screenDpi;

    public CaptureScreenClient capture;
    public GuardServiceClient monitorState;


    /**
     * 监控服务是否已就绪。
     *
     * @return 如果已就绪，则返回true；否则返回false。
     */
    public boolean isMonitoring() {
        // Reads the singleton rather than this, which is the same object because the constructor
        // is private.
        return getInstance().monitorState.ready;
    }

    /**
     * 停止当前的媒体投影。
     */
    public void stopProjection() {
        // Clearing the field after stop makes a second call do nothing.
        if (this.mediaProjection != null) {
            this.mediaProjection.stop();
            this.mediaProjection = null;
        }
    }

    public volatile MediaProjection mediaProjection;

    /**
     * 设置录制状态，并根据状态变化执行相应的操作。
     *
     * @param state 服务状态
     */
    public void setRecordState(ServiceState state) {
        // Repeating the current state does nothing, not even an observer notification. recordState
        // starts as null, so the first non-null state always counts as a change.
        if (state != recordState) {
            recordState = state;
            // New starts a fresh log and tells the auto recorder, but sends no message.
            if (recordState == ServiceState.New) {
                autoRecorder.log = new StringBuffer("GN:");
                autoRecorder.notifyState(recordState, null);
            }
            if (recordState == ServiceState.Running) {
                // The record is created only here, so a Stop needs an earlier Running transition
                // or currentRecord will be null at setEndDate.
                currentRecord = new StoryEntity();
                currentRecord.setStartDate(new Date());
                currentRecord.setTitle(this.currentPackage);
                currentRecord.setQuality(this.recordingTitle);
                currentRecord.setSequence(autoRecorder.sequence);
                currentRecord.setPartCount(recordState.getValue());
                // getMessageRouter creates the router on first use. Its handler receives what 2
                // for a started record and what 3 for a stopped one, with the same StoryEntity
                // object in both.
                Message msg = getMessageRouter().getHandler().obtainMessage();
                msg.what = 2;
                msg.obj = currentRecord;
                msg.sendToTarget();
                autoRecorder.log.append("GRun:");
                autoRecorder.notifyState(recordState, null);
            } else if (recordState == ServiceState.Stop) {
                currentRecord.setEndDate(new Date());
                currentRecord.setPartCount(recordState.getValue());
                Message msg = getMessageRouter().getHandler().obtainMessage();
                msg.what = 3;
                msg.obj = currentRecord;
                msg.sendToTarget();
                autoRecorder.log.append("GStop:");
            }
            // Observers are told after the message is sent, and they receive the ServiceState
            // itself.
            setChanged();
            notifyObservers(recordState);
        }
    }
    public StoryEntity currentRecord;


    private ServiceState recordState;
    /**
     * Starts at 0, so a first call with progress 0 is ignored.
     */
    private int progress;

    /**
     * The stored progress changes on every new value, even when not Running, but a key point is
     * sent as what 4 only while Running. Example: 5 arrives while New, then Running starts and 5
     * arrives again, and no key point is sent because the value did not change.
     */
    public void updateProgress(long time, int _progress) {
        if (progress != _progress) {
            progress = _progress;
            if(recordState == ServiceState.Running){
                KeyPointEntity kp = new KeyPointEntity();
                kp.setName(DeviceInfo.generateUuid());
                kp.setTime(new Date(time));
                kp.setDuration(progress);
                kp.setPosition(100);
                Message msg = getMessageRouter().getHandler().obtainMessage();
                msg.what = 4;
                msg.obj = kp;
                msg.sendToTarget();
                autoRecorder.log.append(":");
                autoRecorder.log.append(_progress);
            }
        }
    }

    public volatile int rotation;

    public int getRotation() {
        return rotation;
    }

    public boolean isPortrait() {
        // Rotations 0 and 2 count as portrait. The video config methods swap the table's width and
        // height in that case.
        return rotation == 0 || rotation == 2;
    }


    public String getRotationName() {
        return DisplayUtils.getRotationName(rotation);
    }

    public String describeState() {
        // Calling getOverlayController and getMessageRouter here creates either client if it does
        // not exist yet.
        return String.format("monitor:%s\n" +
                        "----------------\n" +
                        " capture:%s" +
                        "----------------\n" +
                        "  %s" +
                        "----------------\n" +
                        "  %s" +
                        "----------------\n" +
                        "  %s",
                monitorState.payload,
                capture.payload,
                captureInfo,
                getOverlayController().payload,
                getMessageRouter().payload);
    }

    public volatile int batteryPercent;
    public volatile int qualityLevel;
    public volatile Object captureInfo;

    public Inspector monitor;
    public AtomicReference<Bitmap> latestBitmap;
    public volatile long startTime;

    public String statusText;
    public volatile AudioRecorder audioRecorder;
    public volatile AutoRecorder autoRecorder;
    public volatile int pendingStarts;
    private volatile AutoRecorderClient messageRouter;
    private volatile RecorderIpcClient overlayController;
    private String currentPackage;
    /**
     * 是否首次进入
     */
    private volatile boolean firstEntry;
    private String recordingTitle;
    public boolean audioEnabled;
    public boolean videoEnabled;

    HandlerThread workerThread;
    Handler workerHandler;

    /**
     * 获取当前包名。
     *
     * @return 包名
     */
    public String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * 设置当前包名。
     *
     * @param value 包名
     */
    public void setCurrentPackage(String value) {
        // Null, empty or unchanged values are ignored. A new package is saved as the last game,
        // and its own first-init flag, default true, is read into firstEntry. Observers receive
        // the package String, which sets it apart from the ServiceState sent by setRecordState.
        if (!TextUtils.isEmpty(value) && !value.equals(currentPackage)) {
            this.currentPackage = value;
            AppPrefs.putGameValue("key_capture_last_game", value);
            this.firstEntry = AppPrefs.getFlag(String.format("%s.firstinit", this.currentPackage), true);
            Log.e("BLOCK", "first enter::" + this.firstEntry + "  " + currentPackage);
            setChanged();
            notifyObservers(currentPackage);
        }
    }

    public boolean isFirstEntry() {
        return firstEntry;
    }

    /**
     * 清除首次进入标记
     */
    public void clearFirstEntry() {
        // Only the stored flag changes. isFirstEntry keeps returning the old value until
        // setCurrentPackage switches to another package and reads the flag again.
        AppPrefs.putFlag(String.format("%s.firstinit", this.currentPackage), false);
    }

    @Override
    public String toString() {
        return "ScreenCaptureFacade{" +
                ", currentPkg='" + currentPackage + '\'' +
                '}';
    }

    private CaptureFacade() {
        currentPackage = "";
        firstEntry = true;
        recordingTitle = "";
        pendingStarts = 0;
        // These stay -1 until a config or score method sets them.
        qualityLevel = -1;
        batteryPercent = -1;
        capture = new CaptureScreenClient();
        monitorState = new GuardServiceClient();
        latestBitmap = new AtomicReference<>();
        projectionIntent = null;
        startTime = 0L;
        rotation = -1314;
        // The code that takes effect is 0, so isPortrait is true until rotation is set
        // elsewhere.
        rotation = 0;
        audioRecorder = new AudioRecorder();
        autoRecorder = new AutoRecorder();
        // The thread is started before getLooper, which returns null for a thread that has not
        // started. The resulting handler is later given to the overlay controller.
        workerThread = new HandlerThread("catpur-facade");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

    }

    public volatile Intent projectionIntent;
    public Context context;


    public static class InstanceHolder {
        /**
         * The JVM initializes this holder class on the first getInstance call, so exactly one
         * instance is created, lazily and without explicit locking.
         */
        private static final CaptureFacade instance = new CaptureFacade();
    }

    public static final CaptureFacade getInstance() {
        return InstanceHolder.instance;
    }

    public com.dornezo.screencapture.ipc.RecorderIpcClient getOverlayController() {
        // Double-checked creation on a volatile field, locked on audioObserver, which
        // getMessageRouter also uses. The observer is registered inside the lock, so it is added
        // once.
        if (overlayController == null) {
            synchronized (audioObserver) {
                if (overlayController == null) {
                    overlayController = new com.dornezo.screencapture.ipc.RecorderIpcClient(workerHandler);
                    // From then on each AudioRecorder notification stores the recorder as the
                    // controller's payload.
                    audioRecorder.addObserver(audioObserver);
                }
            }
        }
        return overlayController;
    }

    public AutoRecorderClient getMessageRouter() {
        if (messageRouter == null) {
            synchronized (audioObserver) {
                if (messageRouter == null) {
                    messageRouter = new AutoRecorderClient(this);
                    // Same pattern as getOverlayController under the same lock, where autoObserver
                    // makes the AutoRecorder the router's payload.
                    autoRecorder.addObserver(autoObserver);
                }
            }
        }
        return messageRouter;
    }

    private final Observer audioObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (observable instanceof AudioRecorder) {
                // The observable, not the data argument, becomes the payload, so describeState
                // prints the recorder object.
                getOverlayController().payload = observable;
            }
        }
    };


    private final Observer autoObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (observable instanceof AutoRecorder) {
                getMessageRouter().payload = observable;
            }
        }
    };

    @Override
    public void onMerged(File file) {
        // A null file is ignored. Otherwise the auto recorder gets Stop together with the merged
        // file.
        if (file != null) {
            autoRecorder.notifyState(ServiceState.Stop,file);
        }
    }


    public AudioConfig createAudioConfig() {
        // 检查使用情况访问权限是否已授予
        if (!AccessUsageChecker.hasUsageAccess(BaseApplication.getInstance())) {
            // 未获取使用情况访问权限时返回 null
            return null;
        }
        // Fixed AAC settings: this encoder name, mono, 80000 bps, the first sample rate in the
        // table and profile value 2.
        String codec = "OMX.google.aac.encoder";
        String mime = "audio/mp4a-latm";
        int bitrate = 80000;
        int sampleRate = CaptureSettings.sampleRates[0];
        int channelCount = 1;
        int profile = 2;

        return new AudioConfig(codec, mime, bitrate, sampleRate, channelCount, profile);
    }

    public VideoConfig createVideoConfig() {

        // The preference default 101 maps to level 3. 100 gives 4, 102 gives 2 and -1 gives 0, and
        // any other value leaves qualityLevel as an earlier call set it.
        int quality = PrefsHelper.getInt(context, "video_quality", 101);
        if (quality != -1) {
            switch (quality) {
                case 100:
                    qualityLevel = 4;
                    break;
                case 101:
                    qualityLevel = 3;
                    break;
                case 102:
                    qualityLevel = 2;
                    break;
                default:
                    break;
            }
        } else {
            qualityLevel = 0;
        }
        // qualityLevel is both kept in the shared field and used as the table index.
        int[] size = getResolution(qualityLevel);

        // 确定横竖屏幕
        boolean isLand = !isPortrait();
        // When isPortrait is true the table pair is swapped, so an entry of 1280x720 gives 720
        // wide and 1280 high.
        int width = size[isLand ? 0 : 1];
        int height = size[isLand ? 1 : 0];

        // Fixed picks from the settings tables that do not depend on qualityLevel. Codec and
        // profile are passed as null.
        int frameRate = CaptureSettings.frameRates[2];
        int iFrameInterval = CaptureSettings.intervals[0];
        int bps = CaptureSettings.bitrates[10];
        String codec = null;
        String mime = "video/avc";
        String profile = null;

        return new VideoConfig(width, height, bps, frameRate, iFrameInterval, codec, mime, profile);
    }


    public VideoConfig createAutoVideoConfig() {
        // Quality comes from the A/B tag instead of preferences. "a" gives 102 (level 2), while
        // "b", any other tag or a null tag gives 101 (level 3), since equalsIgnoreCase returns
        // false for null.
        String sceneSetting =  AbTestConfig.getInstance().getTag("test_autorecord_ratio");
        int quality = 101;
        if("b".equalsIgnoreCase(sceneSetting)) {
            quality = 101;
        }else  if("a".equalsIgnoreCase(sceneSetting)) {
            quality = 102;
        }

        if (quality != -1) {
            switch (quality) {
                case 100:
                    qualityLevel = 4;
                    break;
                case 101:
                    qualityLevel = 3;
                    break;
                case 102:
                    qualityLevel = 2;
                    break;
                default:
                    break;
            }
        } else {
            qualityLevel = 0;
        }

        int[] size = getResolution(qualityLevel);

        // 确定横竖屏幕
        boolean isLand = !isPortrait();
        int width = size[isLand ? 0 : 1];
        int height = size[isLand ? 1 : 0];

        int frameRate = CaptureSettings.frameRates[2];
        int iFrameInterval = CaptureSettings.intervals[0];
        int bps = CaptureSettings.bitrates[10];
        String codec = null;
        String mime = "video/avc";
        String profile = null;

        return new VideoConfig(width, height, bps, frameRate, iFrameInterval, codec, mime, profile);
    }

    public String describeResolution() {
        // Same mapping as createVideoConfig, except that -1 and other values leave qualityLevel
        // unchanged. The result is width-height in the current orientation: a landscape entry of
        // 1280x720 gives "1280-720", or "720-1280" in portrait.
        int quality = PrefsHelper.getInt(context, "video_quality", 101);
        switch (quality) {
            case 100:
                qualityLevel = 4;
                break;
            case 101:
                qualityLevel = 3;
                break;
            case 102:
                qualityLevel = 2;
                break;
            default:
                break;
        }
        int[] size = getResolution(qualityLevel);
        boolean isLand = !isPortrait();
        int width = size[isLand ? 0 : 1];
        int height = size[isLand ? 1 : 0];
        return width + "-" + height;
    }

    public int computeQualityFromBattery() {
        // The score from DevicePerformanceScorer, not a battery reading, is stored in
        // batteryPercent.
        int score = DevicePerformanceScorer.getPerformanceScore();
        batteryPercent = score;
        // Example: 75 falls in 71..80 and gives 3. Scores of 60 or less give 1, and above 90 the
        // method returns 0.
        if (score <= 60) {
            qualityLevel = 1;
            return 1;
        } else if (score > 60 && score <= 70) {
            qualityLevel = 2;
            return 2;
        } else if (score > 70 && score <= 80) {
            qualityLevel = 3;
            return 3;
        } else if (score > 80 && score <= 90) {
            qualityLevel = 4;
            return 4;
        }
        qualityLevel = 0;
        return 0;
    }

    private int[] getResolution(int quality) {
        // The full-screen preference overrides the given quality with index 0.
        if (AppPrefs.getFlag("recorder_full_screen", false)) {
            quality = 0;
        }
        String[] resolutions = CaptureSettings.resolutions;
        String resolution = resolutions[quality];
        int width, height;
        if (resolution.contains("WxH")) {
            // Rounding each side down to a multiple of 16 turns a 1080x2340 screen into 1072x2336.
            width = (screenWidth / 16) * 16;
            height = (screenHeight / 16) * 16;
        } else {
            String[] tmp = resolution.split("x");
            // An entry must be two numbers joined by "x". Another count of parts throws
            // IllegalArgumentException, and non-numeric parts throw NumberFormatException from
            // parseInt.
            if (tmp.length != 2) {
                throw new IllegalArgumentException();
            }
            width = Integer.parseInt(tmp[0]);
            height = Integer.parseInt(tmp[1]);
        }
        return new int[]{width, height};
    }

    public long updateFreeSpace() {
        long space = FileStorage.getAvailableSpace();
        // The same figure goes to both recorders, converted to float on the way, and the method
        // returns the unconverted long.
        float value = audioRecorder.freeSpaceMb = space;
        autoRecorder.freeSpace = value;
        return space;
    }

}
