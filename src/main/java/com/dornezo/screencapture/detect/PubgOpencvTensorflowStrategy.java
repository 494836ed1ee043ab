package com.dornezo.screencapture.detect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.service.UploadService;
import com.garsario.data.manager.SaveGameManager;
import com.garsario.data.remoteconfig.RemoteConfigManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dornezo.detection.Detection;
import com.dornezo.detection.KillNumDetector;
import com.dornezo.detection.MultiObjectDetector;
import com.dornezo.detection.NamedScore;
import com.dornezo.detection.RadarObject;
import com.dornezo.detection.TfLiteClassifier;
import com.dornezo.libaws.UploadDispatcherFactory;
import com.dornezo.libaws.model.UploadTask;
import com.dornezo.libaws.upload.UploadDispatcher;
import com.dornezo.libaws.s3.S3Helper;
import com.dornezo.opencv.RadarElement;
import com.dornezo.opencv.ZoneDetectorNative;
import com.dornezo.opencv.detect.DetectStrategy;
import com.dornezo.opencv.detect.PubgDetector;
import com.dornezo.opencv.detect.result.PubgAllResult;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.state.ServiceState;
import com.dornezo.screencapture.inspect.base.InspectResult;
import com.dornezo.screencapture.inspect.base.alert.text.BoundedQueue;
import com.dornezo.screencapture.storage.FileStorage;
import com.dornezo.screencapture.storage.NumericStrings;
import com.logging.core.Logger;
import material.com.base.app.BaseApplication;
import material.com.base.util.BitmapUtils;
import com.dornezo.reporter.util.DeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Per-frame state machine for the game. Each ServiceState maps to a handler whose onFrame may set
 * detectionState.state. The transitions here are First_Start or Start to Running, Running
 * to Stop, Stop to New, and New back to Start.
 */
public class PubgOpencvTensorflowStrategy<D extends DetectStrategy>
        extends DetectionStrategy<ArrayList<RadarObject>, RadarObject, PubgDetectRect> {

    public MultiObjectDetector endDetector;
    public TfLiteClassifier radarClassifier;
    public KillNumDetector killNumberDetector;

    public UploadDispatcher awsClient;

    /**
     * All setup shares one try block. An exception leaves every later field null; for example, a
     * radar classifier failure also leaves killNumberDetector, endDetector, awsClient and debugDir
     * unset.
     */
    public PubgOpencvTensorflowStrategy(Context context, String strategyName) {
        super(context, strategyName);
        try {
            tensorflowClassifier = new TfLiteClassifier(context);
            tensorflowClassifier.packageName = strategyName;

            radarClassifier = new TfLiteClassifier(context, 1);

            killNumberDetector = new KillNumDetector(context);

            initDetectors(context);
            radarClassifier.packageName = strategyName;

            awsClient = UploadDispatcherFactory.create(context, 1);

            debugDir = new File(context.getCacheDir(), "debug_screen");
            if (!debugDir.exists()) {
                debugDir.mkdirs();
            }
        } catch (Exception e) {
            Logger.log("%s===%s", "PubgOpencvTensorflowStrategy", "Failed to initialize an image classifier." + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * True for any classifier label containing "whole".
     */
    public boolean isWholeScreen(NamedScore result) {
        return result.name.contains("whole");
    }

    @Override
    public void createOpencvDetector() {
        opencvDetector = new PubgDetector();
    }

    /**
     * Initializes the end-game object detector.
     */
    private void initDetectors(Context context) {
        endDetector = MultiObjectDetector.getInstance();
        endDetector.init(context);
    }

    /**
     * Handlers are cached per state so that each keeps its timers and counters across frames. A
     * Stop clears the cache, so the next game starts with fresh handlers.
     */
    @Override public FrameCallback getCallback(ServiceState newState) {
        if (newState != getState() || callback == null) { // 游戏状态跟之前的不一样了 or 直接初始化回掉 or 重新进入
            if (newState == ServiceState.Stop) {
                strategies.clear(); // 比赛结束就清空map
            }
            setState(newState);
            FrameCallback item = strategies.get(getState());
            if (item != null) {
                return item;
            }
            switch (getState()) {
                // Start and First_Start share one LobbyStartHandler, so moving between them keeps
                // its lobby timer and counters. A new game id is generated here and stored in both
                // facade fields and under "bf_gid".
                case Start:
                case First_Start:
                    CaptureFacade.getInstance().autoRecorder.gameId = CaptureFacade.getInstance().audioRecorder.gameId = DeviceInfo.generateUuid();
                    SaveGameManager.getInstance().settings.put("bf_gid", CaptureFacade.getInstance().audioRecorder.gameId);
                    // 两个状态的处理 handler不变
                    callback = new LobbyStartHandler();
                    strategies.put(ServiceState.First_Start, callback);
                    strategies.put(ServiceState.Start, callback);
                    break;
                case Running:
                    callback = new RunningGameHandler();
                    break;
                case New:
                    callback = new NewGameHandler();
                    break;
                case Stop:
                    UploadService.enqueueMapData(appContext, 3, null);
                    callback = new EndGameHandler();
                    break;
            }
        }
        // This also runs when the state is unchanged, keeping the cache entry for the current
        // state set.
        strategies.put(getState(), callback);
        return callback;
    }

    abstract static class AbstractFrameHandler implements DetectionStrategy.FrameCallback {

        protected void logFrame(StringBuilder logBuilder, Bitmap frame, DetectionStrategy settings, long captureTime) {
            // Debug frames are saved on every 20th index. frameCounter is shared by all handlers,
            // and uploadMapSnapshot also advances it.
            if (debugSaveEnabled && frameCounter % 20 == 0) {
                FileStorage.saveBitmap(settings.debugDir, String.format("NODetect_%d_%d_full.JPEG", frameCounter, captureTime), frame);
            }
            frameCounter++;
            // Wrap back to 0 before the int overflows.
            if (frameCounter >= 2147483646) {
                frameCounter = 0;
            }
            if (debugEnabled) {
                logBuilder.append("index:");
                logBuilder.append(frameCounter);
                logBuilder.append("\n");
                settings.settings.captureInfo = logBuilder;
            }
        }
    }

    static class EndGameHandler extends AbstractFrameHandler {

        long startTimeMillis = System.currentTimeMillis();
        public EndGameHandler() {
        }

        @Override public void onFrame(long captureTime, Bitmap frame, DetectionStrategy settings) {
            StringBuilder logBuilder = new StringBuilder();
            InspectResult result = settings.detectionState;
            DetectStrategy detector = settings.opencvDetector;
            long timeMillis = System.currentTimeMillis() - startTimeMillis; // 仅仅判断游戏开始过期时间
            boolean newGameFlag = detector.start(frame);
            // Leave the end screen when a new-game flag is seen or after 15 s, whichever comes
            // first. The timer starts when this handler is built, which is on entering Stop
            // because the cache is cleared then.
            if (newGameFlag || timeMillis >= 15 * 1000) {
                result.state = ServiceState.New;
            }
            if (debugEnabled) {
                logBuilder.append("End Game:");
                logBuilder.append("time: ").append(timeMillis / 1000.0).append("\n");
                logBuilder.append("start flag: ").append(newGameFlag).append("\n");

            }
            logFrame(logBuilder, frame, settings, timeMillis);
        }
    }

    static class NewGameHandler extends AbstractFrameHandler {
        protected long startTimeMillis = System.currentTimeMillis();

        public NewGameHandler() {
        }

        @Override public void onFrame(long captureTime, Bitmap frame, DetectionStrategy settings) {
            StringBuilder logBuilder = new StringBuilder();
            InspectResult result = settings.detectionState;
            long timeMillis = System.currentTimeMillis() - startTimeMillis;
            if (debugEnabled) {
                logBuilder.append("New Game").append("\n");
                logBuilder.append("time: ").append(timeMillis / 1000.0).append("\n");
            }
            // Stay in New for at least 1 s, and move on only while all detection is enabled. Each
            // move to Start gets a fresh game id.
            if (timeMillis >= 1000 && SaveGameManager.getInstance().allDetectEnabled) {
                result.state = ServiceState.Start;
                settings.settings.audioRecorder.gameId = DeviceInfo.generateUuid();
                SaveGameManager.getInstance().settings.put("bf_gid", settings.settings.audioRecorder.gameId);
            }
            logFrame(logBuilder, frame, settings, timeMillis);
        }

        protected boolean isInLobby(Bitmap frame, DetectionStrategy settings, StringBuilder logBuilder, int[] extra) {
            // This measures CPU time of the current thread, not wall time.
            long startTime = Debug.threadCpuTimeNanos();
            boolean flag = settings.opencvDetector.finish(frame, extra);

            long cost = Debug.threadCpuTimeNanos() - startTime;
            if (debugEnabled) {
                logBuilder.append("lobby opencv time").append(cost / 1e9).append("\n");
                logBuilder.append("End Result:").append(flag).append("\n");
            }
            return flag;
        }
    }

    static class LobbyStartHandler extends NewGameHandler {

        int firstGameFailedCount = 0;
        int lobbyUploadCount = 0;
        int firstStartState = -1; // 0 normal  1 success  2 fail
        int lobbyWaitCount = 0;
        /**
         * Read once when the handler is built, and cleared after the first lobby detection.
         */
        boolean firstEntryGame = CaptureFacade.getInstance().isFirstEntry();

        public LobbyStartHandler() {

        }

        @SuppressLint("LongLogTag")
        @Override public void onFrame(long captureTime, Bitmap frame, DetectionStrategy settings) {

            long timeMillis = System.currentTimeMillis() - startTimeMillis; // 仅仅判断游戏开始过期时间
            DetectStrategy opencvDetector = settings.opencvDetector;
            InspectResult result = settings.detectionState;
            StringBuilder logBuilder = new StringBuilder();
            long startTime = Debug.threadCpuTimeNanos();

            if (firstEntryGame) {
                if (debugEnabled) {
                    logBuilder.append("detect firstEnter lobby").append("\n");
                }
                int[] extra = new int[4];
                boolean flag = isInLobby(frame, settings, logBuilder, extra);
                result.extra = extra;
                if (flag) {
                    // Restart the timer at lobby detection so that the 5-minute and Running
                    // timeouts count from here. timeMillis for this frame was taken before the
                    // reset.
                    startTimeMillis = System.currentTimeMillis();
                    firstEntryGame = false;
                    firstStartState = 1; // 需要上传首次进入
                    HashMap<String, String> event = new HashMap<>();
                    event.put("pkg", settings.strategyName);
                    event.put("pkgVer", settings.settings.statusText);
                    FirstStartStats.logEventMap("main_pubg_lobby", event);
                    // The level-achieved event is sent only while the "openMap" flag is still
                    // true.
                    boolean mapOpen = AppPrefs.getFlag("openMap", true);
                    if(mapOpen) {
                        reportLevelAchieved();
                    }
                    result.state = ServiceState.First_Start;
                    settings.settings.clearFirstEntry();
                    logFrame(logBuilder, frame, settings, startTime);
                    return;
                } else {
                    if (debugEnabled) {
                        logBuilder.append("firt lobbay upload:" + lobbyUploadCount).append("\n");
                    }
                    // Failed first-lobby frames are uploaded on a schedule. Upload n, counting
                    // from 0, waits until timeMillis exceeds waitTime + n × intervals, up to
                    // maxUpload uploads. For example, wait 10000, interval 5000 and max 3 give
                    // uploads after 10 s, 15 s and 20 s.
                    if (RemoteConfigManager.getInstance().isFirstLobbyUploadOpen()
                            && lobbyUploadCount < RemoteConfigManager.getInstance().getFirstLobbyMaxUpload()
                            && timeMillis > RemoteConfigManager.getInstance().getFirstLobbyWaitTime() + lobbyUploadCount * RemoteConfigManager.getInstance().getFirstLobbyIntervals()) { // 第一次大厅检测失败延迟上传图片
                        lobbyUploadCount++;
                        String imageFileName = FileStorage.generateFileName(settings.settings.audioRecorder.gameId, "failed_first_lobby");
                        String filePath = FileStorage.saveBitmap(settings.debugDir, imageFileName, frame);
                        MapData data = new MapData.MapDataBuilder()
                                .gameId(settings.settings.audioRecorder.gameId)
                                .screenWidth(String.valueOf(settings.settings.screenWidth))
                                .screenHeight(String.valueOf(settings.settings.screenHeight))
                                .screenDpi(String.valueOf(settings.settings.screenDpi))
                                .direction(CaptureFacade.getInstance().getRotationName())
                                .filePath(filePath)
                                .uploadType(0)
                                .eventKey("main_pubg_first_lobby_arg")
                                .build();
                        UploadService.enqueueMapData(settings.appContext, 2, data);
                    }
                }
            }

            if (result.state == ServiceState.First_Start) {
                boolean flag = isInLobby(frame, settings, logBuilder, new int[4]);
                if (debugEnabled) {
                    logBuilder.append("first start:" + lobbyWaitCount).append("\n");
                    logBuilder.append("watting:").append(timeMillis).append("\n");
                    logBuilder.append("lobby:").append(flag).append("\n");
                }
                if (flag) {
                    lobbyWaitCount = 0; // 重置大厅等待次数
                    // After 5 minutes since the lobby was detected, go to Start even though the
                    // lobby is still visible.
                    if (System.currentTimeMillis() - startTimeMillis > 5 * 60 * 1000) { // 在大厅过久，还没开始等待
                        result.state = ServiceState.Start;
                    }
                } else {
                    boolean status = opencvDetector.start(frame);
                    lobbyWaitCount++;
                    // Two non-lobby frames in a row, or a start flag, move to Start. Any lobby
                    // frame resets the count.
                    if (lobbyWaitCount >= 2 || status) {
                        result.state = ServiceState.Start;
                    }
                    if (debugEnabled) {
                        logBuilder.append("isInLobby:" + flag).append("\n");
                    }
                }
            } else {
                boolean flag = opencvDetector.start(frame);
                long cost = Debug.threadCpuTimeNanos() - startTime;
                if (debugEnabled) {
                    logBuilder.append("detect game start:" + firstEntryGame).append("\n");
                    logBuilder.append("opencv time").append(cost / 1e9).append("\n");
                    logBuilder.append("Result:").append(flag).append("\n");
                    logBuilder.append("watting:").append(timeMillis).append("\n");
                    logBuilder.append("firstGameFailed:").append(firstGameFailedCount).append("\n");
                }
                if (firstStartState == 1) { // 首次进入游戏
                    Log.d("firebase", "doAction: firstStartMaxUpload---->" + RemoteConfigManager.getInstance().getFirstStartMaxUpload());
                    Log.d("firebase", "doAction: firstStartWaitTime---->" + RemoteConfigManager.getInstance().getFirstStartWaitTime());
                    Log.d("firebase", "doAction: firstStartIntervals---->" + RemoteConfigManager.getInstance().getFirstStartIntervals());
                    // The threshold waitTime + maxUpload × intervals is fixed, so past it every
                    // frame without the start flag uploads. The state turns 2 on the frame where
                    // the failure count already equals maxUpload, so maxUpload + 1 images are
                    // sent, for example 4 for a maximum of 3.
                    if (!flag && timeMillis > RemoteConfigManager.getInstance().getFirstStartWaitTime()
                            + RemoteConfigManager.getInstance().getFirstStartMaxUpload()
                            * RemoteConfigManager.getInstance().getFirstStartIntervals()) {
                        Log.d("firebase", "MAIN_PUBG_FIRST_START_ARG---->" + "pass");
                        if (firstGameFailedCount >= RemoteConfigManager.getInstance().getFirstStartMaxUpload()) {
                            firstStartState = 2; // 不再首次检测进入游戏
                        }
                        firstGameFailedCount++;
                        String imageFileName = FileStorage.generateFileName(settings.settings.audioRecorder.gameId, "failed_first_start");
                        String filePath = FileStorage.saveBitmap(settings.debugDir, imageFileName, frame);
                        MapData data = new MapData.MapDataBuilder()
                                .gameId(settings.settings.audioRecorder.gameId)
                                .screenWidth(String.valueOf(settings.settings.screenWidth))
                                .screenHeight(String.valueOf(settings.settings.screenHeight))
                                .screenDpi(String.valueOf(settings.settings.screenDpi))
                                .direction(CaptureFacade.getInstance().getRotationName())
                                .filePath(filePath)
                                .uploadType(0)
                                .eventKey("main_pubg_first_start_arg")
                                .build();
                        UploadService.enqueueMapData(settings.appContext, 2, data);
                    } else {
                        Log.d("firebase", "MAIN_PUBG_FIRST_START_ARG---->" + "failed");
                    }
                }
                // firstEntryGame still being true here means the lobby was never detected, so the
                // wait before forcing Running is 240 s instead of 60 s.
                if (flag || timeMillis > (firstEntryGame ? 240000 : 60000)) {
                    // 非首次检测和首次检测的情况不同
                    result.state = ServiceState.Running;
                }
            }

            logFrame(logBuilder, frame, settings, startTime);
        }

    }

    private static void reportLevelAchieved() {
        try {
            FacebookSdk.sdkInitialize(BaseApplication.getInstance());
            AppEventsLogger logger = AppEventsLogger.newLogger(BaseApplication.getInstance());

            // Report the level-achieved app event
            String level = "level";
            Bundle params = new Bundle();
            params.putString("fb_level", level);
            logger.logEvent("fb_mobile_level_achieved", params);

            Log.e("fb_level", level);
            // Cleared only after logEvent returns. If anything throws first, the flag stays true
            // and a later first lobby detection sends the event again.
            AppPrefs.putFlag("openMap", false);

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("fb_level", e.toString());
        }
    }

    static class RunningGameHandler extends AbstractFrameHandler {

        int lastKillCount = -1;
        int frameCounter = 1;

        boolean radarFirstShown = false; // 是否检测到小地图
        boolean needsMapReset = true; // 每局只重置一次核子计数器
        long ringFirstSeenTime = -1; // 首圈开始 时间
        int uploadCount = 0; // 已经上传次数，上限为配置控制的小地图上传次数
        Rect radarRegion = new Rect(); // 雷达区域
        Rect killRegion = new Rect(); // 核子数字区域
        BoundedQueue<String> queue = new BoundedQueue<>(10);
        List<String> killedIds = new ArrayList<>();
        int lastAcceptedKill = -1; // 最后一次保存核子的数字
        boolean radarFirstShownFlag = false; // 报雷达位置用
        boolean lastFrameMapVisible = true;

        boolean runningFlagUploaded = false;
        long lastRunningUploadTime  = 0;
        long lastMapUploadTime = 0; // 小地图上传间隔判断

        ArrayList<RadarObject> allRadarElements = new ArrayList<>();
        ArrayList<RadarObject> radarElements = new ArrayList<>();  // 过滤之后最终结果
        ArrayList<RadarObject> mList = new ArrayList<>();
        int endCheckCounter = 0;

        Rect lastBigMapRect = new Rect();

        /**
         * Persisted per package under "<package>.firstRing.2". It defaults to true and is cleared
         * after the first ring upload.
         */
        boolean firstRingPending = AppPrefs.getFlag(String.format("%s.firstRing.2", CaptureFacade.getInstance().getCurrentPackage()), true);

        public RunningGameHandler() {

        }

        void uploadMapSnapshot(DetectionStrategy settings, Bitmap frame, PubgDetectRect keyResult) {
            if (! RemoteConfigManager.getInstance().isSmallMapUpload()) {
                return;
            }
            long upTime = RemoteConfigManager.getInstance().getSmallMapUploadFreq();
            try {
                // Rate limited by the configured frequency in ms. The timestamp is set before the
                // work, so a failed upload still waits a full interval, and exceptions are
                // swallowed so an upload problem cannot abort frame processing.
                if (System.currentTimeMillis() - lastMapUploadTime > upTime) {
                    lastMapUploadTime = System.currentTimeMillis();

                    // Also advances the shared frameCounter, which shifts the every-20th-frame debug
                    // saves.
                    DetectionStrategy.frameCounter++;

                    String imageName = FileStorage.generateFileName(String.format("upload_%s_%d_.jpeg",  settings.settings.audioRecorder.gameId, System.currentTimeMillis()));
                    String filePath = FileStorage.saveBitmap(settings.debugDir, imageName, frame);
                    UploadTask.Builder uploadBuilder = new UploadTask.Builder(S3Helper.buildPath( "main_pubg_smallmap_arg", imageName), filePath);

                    ((PubgOpencvTensorflowStrategy)settings).awsClient.dispatch(uploadBuilder.build(), null);

                    if (keyResult != null) {
                        HashMap<String, String> event = new HashMap<>(7);
                        event.put("pid", imageName);
                        event.put("gid", settings.settings.audioRecorder.gameId);
                        event.put("pw", String.valueOf(settings.settings.screenWidth));
                        event.put("ph", String.valueOf(settings.settings.screenHeight));
                        event.put("actorAngle", String.valueOf(keyResult.actorAngle));
                        event.put("actorX", String.valueOf(keyResult.mapRect.left));
                        event.put("actorY", String.valueOf(keyResult.mapRect.top));

                        FirstStartStats.logEventMap("main_pubg_smallmap_arg", event);

                        // Counted only when keyResult is present. The caller compares uploadCount
                        // with the configured limit before calling.
                        uploadCount++;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("LongLogTag")
        void uploadRunningFlag(DetectionStrategy settings, Bitmap frame, boolean inBattle, String gameType) {
            // At most one image is sent per handler. start runs at most once per configured
            // interval, because the timestamp is updated even when nothing is uploaded.
            if (!runningFlagUploaded && (System.currentTimeMillis() - lastRunningUploadTime > RemoteConfigManager.getInstance().getRunTestMapPubgTime())) {
                lastRunningUploadTime = System.currentTimeMillis();
                boolean runningFlag = settings.opencvDetector.start(frame);
                Log.d("PubgOpencvTensorflowStrategy", "runningFlagUpLoadLogic: started----->"+runningFlag);
                // 只上传开始标志与实际状态不一致的图
                if (runningFlag && !inBattle) {
                    runningFlagUploaded = true;
                }else if(!runningFlag && inBattle){
                    runningFlagUploaded = true;
                }else {
                    return;
                }

                String imageName = FileStorage.generateFileName(settings.settings.audioRecorder.gameId, "failed_running_flag_" + gameType + "_" + runningFlag);
                String filePath = FileStorage.saveBitmap(settings.debugDir, imageName, frame);
                MapData data = new MapData.MapDataBuilder()
                        .gameId(settings.settings.audioRecorder.gameId)
                        .screenWidth(String.valueOf(settings.settings.screenWidth))
                        .screenHeight(String.valueOf(settings.settings.screenHeight))
                        .screenDpi(String.valueOf(settings.settings.screenDpi))
                        .direction(CaptureFacade.getInstance().getRotationName())
                        .filePath(filePath)
                        .uploadType(3)
                        .tag(gameType)
                        .build();
                UploadService.enqueueMapData(settings.appContext, 1, data);
            }
        }

        @Override public void onFrame(long captureTime, Bitmap frame, DetectionStrategy settings) {
            TfLiteClassifier tfLiteClassifier = settings.tensorflowClassifier;
            PubgDetector pubgDetector = (PubgDetector) settings.opencvDetector;
            InspectResult result = settings.detectionState;
            StringBuilder logBuilder = new StringBuilder();

            if (debugEnabled) {
                logBuilder.append("Game Running："+radarFirstShown).append("\n");
            }

            long startTime = Debug.threadCpuTimeNanos();
            Rect lastRect = result.location;
            // pendingStarts 1 is sent for a single detectPubg call. The counter restarts at 1 and is
            // incremented straight after, so this happens first on the 50th frame and then every
            // 49th. It is put back to 0 right after the call.
            if (frameCounter % 50 == 0) {
                settings.settings.pendingStarts = 1;
                frameCounter = 1;
            }

            frameCounter++;
            PubgAllResult scanResult = pubgDetector.detectPubg(frame, settings.settings.pendingStarts);
            long cost1 = Debug.threadCpuTimeNanos() - startTime;
            if (debugEnabled) {
                logBuilder.append("firstOpenCV:").append(cost1 / 1e9).append("\n");
            }
            PubgDetectRect keyResult = scanResult.getPubgDetectRect();

            settings.settings.pendingStarts = 0;
            // frameState falls back to allRadarElements on every frame; only the radar path below
            // replaces it with the filtered list.
            result.detector = keyResult;
            result.frameState = allRadarElements;

            if (keyResult != null && keyResult.hasSmallMap == 1) {

                if (!radarFirstShown) {
                    radarFirstShown = true;
                    HashMap<String, String> event = new HashMap<>();
                    event.put("pkg", settings.settings.getCurrentPackage());
                    event.put("inner_x", String.valueOf(keyResult.mapRect.left));
                    event.put("inner_y", String.valueOf(keyResult.mapRect.top));
                    event.put("inner_w", String.valueOf(keyResult.mapRect.width()));
                    event.put("inner_h", String.valueOf(keyResult.mapRect.height()));

                    event.put("map_x", String.valueOf(keyResult.actorRect.left));
                    event.put("map_y", String.valueOf(keyResult.actorRect.top));
                    event.put("map_w", String.valueOf(keyResult.actorRect.width()));
                    event.put("map_h", String.valueOf(keyResult.actorRect.height()));

                    event.put("pw", String.valueOf(settings.settings.screenWidth));
                    event.put("ph", String.valueOf(settings.settings.screenHeight));
                    event.put("density", String.valueOf(settings.settings.screenDpi));
                    event.put("direction", CaptureFacade.getInstance().getRotationName());
                    event.put("gid", settings.settings.audioRecorder.gameId);
                    event.put("pkgVer", CaptureFacade.getInstance().statusText);

                    FirstStartStats.logEventMap("main_pubg_radar_map_detected", event);
                    FirstStartStats.logEventMap("main_pubg_radar_ring_first_show", event);
                } else if (firstRingPending) {
                    // The first-ring image is taken on the first small-map frame more than one
                    // second after ringFirstSeenTime. The frames in between need not be
                    // consecutive.
                    if (ringFirstSeenTime == -1) {
                        ringFirstSeenTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - ringFirstSeenTime > 1000) {
                        firstRingPending = false;

                        // The preference is cleared before the image is saved and queued, so this
                        // upload happens at most once per package across runs.
                        AppPrefs.putFlag(String.format("%s.firstRing.2", CaptureFacade.getInstance().getCurrentPackage()), false);

                        String imageName = FileStorage.generateFileName(settings.settings.audioRecorder.gameId, "first_radar_ring");
                        String filePath = FileStorage.saveBitmap(settings.debugDir, imageName, frame);

                        RadarData data = new RadarData.RadarDataBuilder()
                                .packageName(settings.settings.getCurrentPackage())
                                .packageVersion(CaptureFacade.getInstance().statusText)
                                .screenWidth(String.valueOf(settings.settings.screenWidth))
                                .screenHeight(String.valueOf(settings.settings.screenHeight))
                                .screenDpi(String.valueOf(settings.settings.screenDpi))
                                .direction(CaptureFacade.getInstance().getRotationName())
                                .filePath(filePath)
                                .build();

                        // 只传一次
                        UploadService.enqueueRadarData(settings.appContext, 1, data);
                    }
                }

                radarFirstShown = true; // 标记已经报过
                lastFrameMapVisible = true;

                if (debugEnabled) {
                    logBuilder.append("small:" + keyResult.actorRect).append("| big map:" + keyResult.rect).append("\n");
                    logBuilder.append("actorAngle: ").append(keyResult.actorAngle).append("\n");
                }

                if (result.result == null) {
                    result.result = new NamedScore("pubg bg", "");
                }
                result.result.name = "pubg bg";

                Bitmap smallMap = BitmapUtils.crop(frame, keyResult.mapRect);

                // 核子数检测-----开始----------------------------------
                pubgDetector.detectKillZone(smallMap, radarRegion, killRegion, needsMapReset);
                // needsMapReset is true only for the first detectKillZone call of this handler.
                // Handlers are dropped on Stop, so this is once per game.
                needsMapReset = false;

                int predictId = -1;
                if (!killRegion.isEmpty()) {
                    Bitmap cropBitmap = BitmapUtils.cropResize(smallMap, killRegion, 32, 32);
                    startTime = Debug.threadCpuTimeNanos();
                    predictId = ((PubgOpencvTensorflowStrategy)settings).killNumberDetector.recognize(cropBitmap);
                    // The first reading only seeds lastKillCount. A thumbnail is uploaded only
                    // when a later reading differs, whether or not the filter accepts it.
                    if (lastKillCount == -1) {
                        lastKillCount = predictId;
                    } else if (lastKillCount != predictId) {// 变化
                        lastKillCount = predictId;
                        // 只截取图的四分之一
                        Bitmap killThumbnail = BitmapUtils.crop(smallMap, new Rect(0, 0, smallMap.getWidth() / 4, smallMap.getHeight() / 4));
                        // 只保存 有变化的 小图
                        String imageFileName = FileStorage.generateFileName(settings.settings.audioRecorder.gameId, "kill_count", Integer.toString(predictId),
                                killRegion.left +"",
                                killRegion.top+"",
                                killRegion.width()+"",
                                killRegion.height()+"");
                        String filePath = FileStorage.saveBitmap(settings.debugDir, imageFileName, killThumbnail);
                        MapData data = new MapData.MapDataBuilder()
                                .gameId(settings.settings.audioRecorder.gameId)
                                .screenWidth(String.valueOf(settings.settings.screenWidth))
                                .screenHeight(String.valueOf(settings.settings.screenHeight))
                                .screenDpi(String.valueOf(settings.settings.screenDpi))
                                .direction(CaptureFacade.getInstance().getRotationName())
                                .filePath(filePath)
                                .uploadType(0)
                                .eventKey("main_pubg_kill_num_arg")
                                .build();
                        UploadService.enqueueMapData(settings.appContext, 2, data);
                    }

                    // Filtering runs on every frame that has a kill region. Once a value is
                    // accepted, later identical readings return -1, so wholeScreen and status keep
                    // the accepted reading and its score.
                    int score = filterKillNumber(predictId);
                    if (score > 0 ) { // 认为数据是准确的
                        result.wholeScreen = predictId;
                        result.status = score;
                    }
                    long cost2 = Debug.threadCpuTimeNanos() - startTime;
                    if (debugEnabled) {
                        logBuilder.append("KillNumber time :").append(cost2 / 1e9).append("\n");
                    }
                }
                // 核子数检测-----结束-----------------------------

                if (debugEnabled) {
                    logBuilder.append( "Kill Number Detect: ").append( String.format("%d", predictId)).append("\n");
                }

                keyResult.mapType = pubgDetector.detectShot(frame, 1);  // 开枪数
                if (debugEnabled) {
                    logBuilder.append( "Shot: ").append( String.format("%d", keyResult.mapType)).append("\n");
                }

                // Radar analysis needs radarState 1 and a non-negative actor angle. Such a frame
                // also counts as in battle for the running-flag check.
                if (keyResult.radarState == 1 && keyResult.actorAngle >= 0) {
                    uploadRunningFlag(settings, frame, true, "smallMap");
                    Rect radarRect = new Rect();
                    // actorRect is relative to the small-map crop, so the mapRect origin is
                    // added to place it in frame coordinates.
                    radarRect.left = keyResult.actorRect.left + keyResult.mapRect.left;
                    radarRect.top = keyResult.actorRect.top + keyResult.mapRect.top;
                    radarRect.right = radarRect.left + keyResult.actorRect.width();
                    radarRect.bottom = radarRect.top + keyResult.actorRect.height();
                    Bitmap radarBitmap = BitmapUtils.cropResize(frame, radarRect, radarRect.width(), radarRect.height());
                    long radarStartTime = Debug.threadCpuTimeNanos();
                    ArrayList<RadarElement> elementResult = ZoneDetectorNative.radarObjDetect(radarBitmap);
                    long cost3 = Debug.threadCpuTimeNanos() - radarStartTime;

                    // These lists are reused across frames, and result.frameState may still point
                    // at radarElements. Clearing here therefore also changes what was published on
                    // the previous frame.
                    radarElements.clear(); // 重新使用list
                    mList.clear();
                    for (RadarElement re : elementResult) {
                        // radarRect is reused as scratch for each element. From here on its
                        // coordinates are in radarBitmap space, not frame space.
                        radarRect.left = re.x;
                        radarRect.top = re.y;
                        radarRect.right = radarRect.left + re.width;
                        radarRect.bottom = radarRect.top + re.height;
                        Bitmap reBitmap = BitmapUtils.cropResize(radarBitmap, radarRect, 96, 96);
                        NamedScore radarElementResult = ((PubgOpencvTensorflowStrategy)settings).radarClassifier.classifyFrame(reBitmap);

                        // 雷达分类规则
                        if (radarElementResult.name.equalsIgnoreCase("pgradar bullet")) { // bullet
                            if (radarElementResult.confidence < 0.7) {
                                radarElementResult.name = "pgradar other";
                            }
                        } else if (radarElementResult.name.equalsIgnoreCase("pgradar car")) {
                            if (radarElementResult.confidence < 0.7) {
                                radarElementResult.name = "pgradar other";
                            }
                        } else if (radarElementResult.name.equalsIgnoreCase("pgradar foot")) {
                            if (radarElementResult.confidence < 0.65) {
                                radarElementResult.name = "pgradar other";
                            }
                        } else if (radarElementResult.name.equalsIgnoreCase("pgradar muffler")) {
                            if (radarElementResult.confidence < 0.8) {
                                radarElementResult.name = "pgradar other";
                            }
                        }

                        RadarObject ro = new RadarObject(radarElementResult.name, re.angle, radarElementResult.name, re.farNear);
                        ro.setActorAngle(keyResult.actorAngle);
                        ro.setConfidence(radarElementResult.confidence);
                        ro.setElement(re);
                        if (!ro.getType().contains("other")) {
                            radarElements.add(ro);
                        }
                    }

                    long cost4 = Debug.threadCpuTimeNanos() - radarStartTime;
                    if (debugEnabled) {
                        logBuilder.append("radar time:").append("[opencv : +allTF]  ").append(String.format("[%.4f :  %.4f]", (cost3 / 1e9), (cost4 / 1e9))).append("\n");
                    }

                    // The snapshot is the radar crop, not the full frame. It is taken before angle
                    // merging, and only when at least one element survived classification.
                    if (radarElements.size() > 0) {
                        if (uploadCount < RemoteConfigManager.getInstance().getSmallMapUploadCount()) {
                            uploadMapSnapshot(settings, radarBitmap, keyResult);
                        }
                    }

                    // Merge detections that point the same way. After sorting by angle, an element
                    // within 10 degrees of the current keeper competes with it and the higher
                    // confidence stays, while a larger gap closes the group. For example, angles
                    // 20, 27 and 35 form one group because each step is 7 or 8 degrees.
                    if (radarElements.size() > 1) {
                        Collections.sort(radarElements, (o1, o2)-> Float.compare(o1.getAngle(), o2.getAngle()));

                        RadarObject left = radarElements.get(0);
                        for (RadarObject o : radarElements.subList(1, radarElements.size())) {
                            if (Math.abs(left.getAngle() - o.getAngle()) <= 10) { // 小于阈值相似，找到置信度最高的
                                if (left.getConfidence() < o.getConfidence()) {
                                    left = o;
                                }
                            } else { // 当前不做mix处理
                                mList.add(left); // 加上当前不符合
                                left = o; // 做为下一个原始体
                            }
                        }
                        // add element
                        if (mList.isEmpty()) {
                            // No gap was found, so all elements collapsed into this single keeper.
                            mList.add(left);
                        } else {
                            // Angles wrap at 360. A last keeper at 355 and a first at 3 give 360 -
                            // 355 + 3 = 8, so they are one group and only the more confident
                            // survives. When the last one wins it is appended at the end, so mList
                            // is then no longer sorted by angle.
                            if (360 - left.getAngle() + mList.get(0).getAngle() <= 10) {
                                if (left.getConfidence() > mList.get(0).getConfidence()) {
                                    mList.remove(0);
                                    mList.add(left);
                                }
                            } else {
                                mList.add(left);
                            }
                        }
                        radarElements.clear();
                        radarElements.addAll(mList);
                    }
                    ArrayList<RadarObject> result1 = radarElements;// 最终结果
                    if (result1.size() > 0) {
                        // Reported once per handler, on the first frame with at least one radar
                        // element.
                        if (!radarFirstShownFlag) {
                            HashMap<String, String> event = new HashMap<>();
                            event.put("pkg", settings.settings.getCurrentPackage());
                            event.put("gid", settings.settings.audioRecorder.gameId);
                            event.put("pkgVer", CaptureFacade.getInstance().statusText);
                            FirstStartStats.logEventMap("main_pubg_radar_first_show", event);
                        }

                        radarFirstShownFlag = true;
                    }
                    result.frameState = result1;

                    if (debugEnabled) {
                        logBuilder.append("radarResult: ").append(result1).append("\n");
                    }
                } else {
                    if (debugEnabled) {
                        logBuilder.append("multiple detect: ").append("Noneed").append("\n");
                    }
                }
            } else if (keyResult != null && keyResult.hasSmallMap == -1) {
                if (debugEnabled) {
                    logBuilder.append("no small map").append("\n");
                }
                // 在大地图中
                if (lastBigMapRect != null && lastBigMapRect.width() > 1 && keyResult != null
                        && (keyResult.rect == null || keyResult.rect.width() < 1 || keyResult.rect.height() < 1)) {
                    keyResult.rect = new Rect(lastBigMapRect);
                }
                if (keyResult != null && keyResult.rect.width() > 1 && keyResult.rect.height() > 1) {
                    result.bgArea = keyResult.mapRect;
                    result.mode = keyResult.isLarger; // 存储扣图模式
                    lastBigMapRect.set(keyResult.rect);

                    if (debugEnabled) {
                        logBuilder.append("get the big map rect").append("\n");
                    }
                    Rect lastLocation = result.location;

                    Bitmap detectBitmap = BitmapUtils.cropResize(frame, keyResult.rect, 96, 96);

                    long tensorMapTypeTime0 = Debug.threadCpuTimeNanos();
                    NamedScore result1 = tfLiteClassifier.classifyFrame(detectBitmap);
                    long tensorMapTypeTime = Debug.threadCpuTimeNanos() - tensorMapTypeTime0;
                    String gameSubPkg = "";
                    // The classifier label picks the sub-package tag. White sets map type 1 and
                    // the other colours set 0. An unmatched label leaves gameSubPkg empty and the
                    // map type unchanged.
                    if (result1.name.contains("brown")) {
                        gameSubPkg = "com.tencent.ig.pe";
                        pubgDetector.setMapType(0);
                    } else if (result1.name.contains("yellow")) {
                        gameSubPkg = "com.tencent.ig.pm";
                        pubgDetector.setMapType(0);
                    } else if (result1.name.contains("green")) {
                        gameSubPkg = "com.tencent.ig.ps";
                        pubgDetector.setMapType(0);
                    } else if (result1.name.contains("white")) {
                        gameSubPkg = "com.tencent.ig.vi";
                        pubgDetector.setMapType(1);
                    }

                    if (result1.name.contains("pubg")) {
                        result.result = result1;
                        result.frameBuffer = result1;
                    }

                    // A label without "whole" means the big map is not filling the screen, so the
                    // frame is also checked for the end of the game.
                    boolean mayInGame = ((PubgOpencvTensorflowStrategy)settings).isWholeScreen(result1);
                    if (!mayInGame) {
                        detectEndGame(logBuilder, frame, settings, captureTime);
                        lastFrameMapVisible = true;
                        uploadRunningFlag(settings, frame, false, "pubg");
                    } else {
                        // Tag and location are refreshed only on the first big-map frame after a
                        // frame without it, or while no tag is set. This keeps them fixed while
                        // the map stays open.
                        if (lastFrameMapVisible || TextUtils.isEmpty(result.tag)) {
                            result.tag = gameSubPkg;
                            result.location = new Rect(keyResult.rect); // 位置
                        }
                        lastFrameMapVisible = false;
                        uploadRunningFlag(settings, frame, true, "Map");
                    }

                    // lastRect was read before this frame's updates. Null means no map location
                    // had been recorded yet, so this position is reported as the first one.
                    if (lastRect == null) {// 是最新的识别地图
                        result.location = new Rect(keyResult.rect);
                        HashMap<String, String> event = new HashMap<>();
                        event.put("pkg", settings.settings.getCurrentPackage());
                        event.put("inner_x", String.valueOf(keyResult.mapRect.left));
                        event.put("inner_y", String.valueOf(keyResult.mapRect.top));
                        event.put("inner_w", String.valueOf(keyResult.mapRect.width()));
                        event.put("inner_h", String.valueOf(keyResult.mapRect.height()));

                        event.put("detect_x", String.valueOf(keyResult.rect.left));
                        event.put("detect_y", String.valueOf(keyResult.rect.top));
                        event.put("detect_w", String.valueOf(keyResult.rect.width()));
                        event.put("detect_h", String.valueOf(keyResult.rect.height()));

                        event.put("method", String.valueOf(1));
                        event.put("pw", String.valueOf(settings.settings.screenWidth));
                        event.put("ph", String.valueOf(settings.settings.screenHeight));
                        event.put("pDensity", String.valueOf(settings.settings.screenDpi));
                        event.put("direction", CaptureFacade.getInstance().getRotationName());
                        event.put("map", gameSubPkg);
                        event.put("gid", settings.settings.audioRecorder.gameId);
                        event.put("pkgVer", CaptureFacade.getInstance().statusText);
                        FirstStartStats.logEventMap("main_resource_map_pos", event);
                        PlatformReporter.reportGameEvent(settings.settings.getCurrentPackage(), "main_%s_resource_map_pos", event);
                    }

                    if (debugEnabled) {
                        logBuilder.append( result1.name).append("\n");
                        logBuilder.append("special:").append(result.mode).append("\n");
                        logBuilder.append("gameSubPkg:").append(result.tag).append("\n");
                        logBuilder.append("tensorMapTypeTime:").append(tensorMapTypeTime / 1e9).append("\n");
                        logBuilder.append( " xywh[" ).append(result.location.left)
                                .append(":"). append(result.location.top)
                                .append(":"). append(result.location.width())
                                .append(":"). append(result.location.height())
                                .append("]\n");
                        logBuilder.append( " zero[" ).append(settings.settings.capture.screenLocation.left)
                                .append("]\n");
                    }

                    if (debugSaveEnabled) {
                        if (mayInGame) {
                            // 正在游戏中，识别为大地图
                            Bitmap zoom = Bitmap.createBitmap(frame, lastLocation.left, lastLocation.top, lastLocation.width(), lastLocation.height());
                            FileStorage.saveBitmap(settings.debugDir, String.format("ADetected_%d_%d_full.JPEG", DetectionStrategy.frameCounter, captureTime), frame);
                            FileStorage.saveBitmap(settings.debugDir, String.format("ADetected_dz_%s_%d.JPEG", result1.toString(), captureTime), zoom);
                        } else {
                            if (DetectionStrategy.frameCounter % 20 == 0) {
                                Bitmap zoom = Bitmap.createBitmap(frame, lastLocation.left, lastLocation.top, lastLocation.width(), lastLocation.height());
                                FileStorage.saveBitmap(settings.debugDir, String.format("tetect_%d_%d_full.JPEG", DetectionStrategy.frameCounter, captureTime), frame);
                                FileStorage.saveBitmap(settings.debugDir, String.format("t_dz_%s_%d.JPEG", result1.toString(), captureTime), zoom);
                            }

                        }
                    }
                } else { // 两种图都没有的时候应该考虑是否结束
                    detectEndGame(logBuilder, frame, settings, captureTime);
                    uploadRunningFlag(settings, frame, false, "pubg");

                    if (debugEnabled) {
                        logBuilder.append("NO  map rect").append("\n");
                    }
                    if (debugSaveEnabled) {
                        if (DetectionStrategy.frameCounter % 20 == 0) {
                            FileStorage.saveBitmap(settings.debugDir, String.format("NODetect_%d_%d_full.JPEG", DetectionStrategy.frameCounter, captureTime), frame);
                        }
                    }
                    // Makes result.result and frameBuffer the same NamedScore labelled "pubg bg".
                    // The object is reused and only its name is overwritten.
                    if (result.result == null) {
                        result.result = new NamedScore("pubg bg", "");
                    }
                    result.result.name = "pubg bg";
                    result.frameBuffer = result.result;
                }
            } else {
                if (debugEnabled) {
                    logBuilder.append("detectKeyPoint:" + keyResult).append("\n");
                }
            }
            long cost5 = Debug.threadCpuTimeNanos() - startTime;
            if (debugEnabled) {
                logBuilder.append("total:").append(cost5 / 1e9).append("\n");
            }
            logFrame(logBuilder, frame, settings, startTime);
        }

        /**
         * Only runs after the small map has been seen once in this game, so earlier screens cannot
         * trigger Stop.
         */
        void detectEndGame(StringBuilder logBuilder, Bitmap frame, DetectionStrategy settings, long captureTime) {
            if (!radarFirstShown) return; // 没有检测到小地图就不检测结束

            // Bottom-left quarter of the frame. On a 2340x1080 frame this is x 0..585 and y
            // 810..1080.
            Rect endRect = new Rect(); // 左下角四分之一区域
            endRect.left =  0;
            endRect.top = frame.getHeight() * 3 / 4;
            endRect.right =  frame.getWidth() / 4;
            endRect.bottom = frame.getHeight();

            long startTime = Debug.threadCpuTimeNanos();
            boolean endFlag0 = false;
            List<Detection> endResult = null;
            // The model runs only on calls where the counter is 1 mod 3, that is the 2nd, 5th, 8th
            // and so on. Only the first detection's label is checked, and an "end" label skips the
            // opencv check through the short-circuit below.
            if (endCheckCounter % 3 == 1) {
                Bitmap endBitmap = BitmapUtils.cropResize(frame, endRect, 300, 300);
                endResult = ((PubgOpencvTensorflowStrategy)settings).endDetector.detect(endBitmap, 10);
                if (endResult != null && endResult.size() > 0) {
                    Detection detection = endResult.get(0);
                    if (detection != null) {
                        endFlag0 = detection.text.contains("end");
                    }
                }
            }
            int needsHeight[] = new int[] { 0, 0, 0, 0};
            boolean endFlag1 = endFlag0 || settings.opencvDetector.finish(frame, needsHeight);
            long cost = Debug.threadCpuTimeNanos() - startTime;
            if (debugEnabled) {
                logBuilder.append("detect end flag |");
                logBuilder.append("opencvtime").append(cost / 1e9).append("\n");
                logBuilder.append("End Result:").append(endFlag1).append("\n");
                logBuilder.append("End game:").append(endResult).append("\n");
            }
            // This only sets Stop; the switch to EndGameHandler happens in getCallback.
            if (endFlag1) {
                settings.detectionState.state = ServiceState.Stop;
            }
            if (debugSaveEnabled) {
                if (endFlag1) {
                    FileStorage.saveBitmap(settings.debugDir, String.format("End_%d_%d_full.JPEG", DetectionStrategy.frameCounter, captureTime), frame);
                }
            }

            endCheckCounter++;
            // Reset before the counter can overflow.
            if (endCheckCounter >= Integer.MAX_VALUE - 10) endCheckCounter = 0;
        }

        // filter kill number
        // 1 2 3 4 5 6 ，不连续的，希望放在后面
        // ## kill number 过滤有待验证 待修改  3 不能跳
        public int filterKillNumber(int killNumber) {

            // Scores a kill-count reading. It returns 100 when the reading is exactly one above
            // the last accepted value. It returns 80 when a smaller jump, or a drop, is read twice
            // in a row, and 50 when a jump of 3 or more has been queued enough times. Anything
            // else returns -1, and only a positive score moves lastAcceptedKill.
            String value = String.valueOf(killNumber);
            if (!NumericStrings.isDigitsOnly(value)) {
                return -1;
            }

            // A value is accepted at most once per handler. Later frames that re-read the current
            // count return -1, so the caller keeps the earlier result.
            if (killedIds.contains(value)) {
                return -1;// 已机杀核子中
            }
            int ka = 0;
            // lastAcceptedKill starts at -1, so a first reading of 0 counts as a normal step and
            // scores 100.
            if (killNumber == lastAcceptedKill + 1) { // 正常数字
                ka = 100;
            } else {
                String last = queue.peek(); // 拿出上次不相同的队列
                // Large jumps need repeated evidence. With lastAcceptedKill 2 and a reading of 6
                // the gap is 4, so the reading is queued and rejected until queue.count("6")
                // reaches 4.
                if ((killNumber - lastAcceptedKill) >= 3) {
                    // 同样的数字需要被识别到足够多次
                    if (queue.count(value) < (killNumber - lastAcceptedKill)) {
                        queue.offer(value);
                        return -1; // 仍然小于当前值，等待
                    }
                    ka = 50;
                } else if (value.equals(last)) { // 结果连续识别到两次
                    ka = 80;
                } else {
                    // Restart the queue with this reading so that a matching reading on the next
                    // frame is accepted.
                    queue.clear();
                    queue.offer(value);
                    return -1;
                }
            }
            // Every acceptance clears the queue, so evidence gathered for one jump never carries
            // over to the next.
            lastAcceptedKill = killNumber;
            killedIds.add(value);
            queue.clear();
            return ka;
        }
    }
}
