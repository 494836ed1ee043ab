package com.dornezo.screencapture.inspect.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.service.UploadService;
import com.garsario.data.manager.SaveGameManager;
import com.dornezo.detection.RadarObject;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.libscreenlocation.ButtonLocator;
import com.dornezo.libscreenlocation.model.Region2;
import com.dornezo.opencv.detect.result.PubgDetectRect;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.radar.RadarManager;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.state.ServiceState;
import com.dornezo.screencapture.alert.text.SoundAlertText;
import com.dornezo.screencapture.detect.PubgOpencvTensorflowStrategy;
import com.dornezo.screencapture.recorder.auto.AutoRecorder;
import com.dornezo.screencapture.storage.FileStorage;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.BitmapUtils;
import material.com.base.util.DensityUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.overlay.CrossHairManager;
import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.util.PrefsHelper;

/**
 * Presenter for the map inspector. Each captured frame goes through inspect(), which runs
 * detection, drives the floating window, radar and crosshair overlays, logs game and map events,
 * and feeds MapPositionUploader. View work is posted to handler. Detection and bookkeeping run on
 * the thread that calls inspect().
 */
public class MapPresenter extends BaseInspector<ArrayList<RadarObject>, RadarObject, PubgDetectRect> {
    private int mapLeft;
    private int mapTop;
    private int mapWidth;
    private int mapHeight;

    private long startTimestamp;
    private ServiceState lastGameState;

    /**
     * Builder subclass whose build() returns a MapPresenter. It is the only way to create one,
     * because the constructor is private.
     */
    public static class MapPresenterFactory extends Builder {


        public MapPresenterFactory(Context context) {
            super(context);
        }

        @Override
        public BaseInspector build() {
            return createPresenter();
        }

        public MapPresenter createPresenter() {
            return new MapPresenter(this);
        }
    }

    private long lastNotifyTime = 0;
    private int lastRectLeft = -1;
    private int lastRectRight = -1;
    private int lastRectTop = -1;
    private boolean needShowMapCross = false;

    /**
     * The field initializers for mapObserver, hasShownOpenMapAnim and positionUploader run after
     * super(builder) and before this body. They therefore read context, pkgName and handler as the
     * base constructor left them, and mapObserver is already non-null when it is registered here.
     */
    private MapPresenter(MapPresenterFactory builder) {
        super(builder);
        recorder.autoRecorder.addObserver(mapObserver);
    }

    @Override
    public void hide() {
        // The radar and crosshair checks run again after hiding so they react to the overlay state
        // that hide() just changed.
        super.hide();
        updateFloatingState();
        buildSupplyMaps();
    }

    @Override
    protected void hideFloatingWindow() {
        super.hideFloatingWindow();
        updateFloatingState();
        buildSupplyMaps();
    }

    @Override
    public void destroy() {
        // The radar and the crosshair are windows of their own: they go with the game too.
        super.destroy();
        recorder.autoRecorder.deleteObserver(mapObserver);
        if (RadarManager.getInstance(context).isInitialized()) {
            hideRadar();
        }
        CrossHairManager.getInstance(context).hide();
    }

    private void recordFrame(long timestamp, Bitmap bitmap) {
        // Skipped until a detection result exists, because the progress flag is read from
        // stateMachine.
        if (null != stateMachine) {
            recorder.updateProgress(timestamp, stateMachine.wholeScreen);
        }
    }

    /**
     * Shows the auto-recorder preview when a recording stops with a File argument, and removes it
     * when a new recording begins. Other states and non-File arguments are ignored.
     */
    Observer mapObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (o != null && o instanceof AutoRecorder) {
                AutoRecorder recorder = (AutoRecorder) o;
                if (ServiceState.New == recorder.state) {
                    floatingWindow.hideAutoRecorderPreview();
                    floatingWindow.removeAutoRecorderPreview();
                } else if (ServiceState.Stop == recorder.state) {
                    if (arg != null && arg instanceof File) {
                        File file = (File) arg;
                        floatingWindow.setAutoRecorderData(file.getAbsolutePath());
                        floatingWindow.showAutoRecorderPreview();
                    }
                }
            }
        }
    };
    /**
     * Loaded once from prefs and set true the first time the open-map hint is posted, so the hint
     * appears at most once per package.
     */
    private volatile boolean hasShownOpenMapAnim = PrefsHelper.getBoolean(context, "has_show_openmap_anim_" + pkgName);

    /**
     * Runs on every frame and whenever the window is hidden. The radar is driven only when it is
     * enabled, the capture result is not OK, the service is Running and hasVisibleOverlay() is
     * false. Otherwise a radar that is initialized and showing gets hidden. hasSmallMap has three
     * values here: 1 updates the rect and targets, -1 hides the panel, and any other value leaves
     * the panel as it is.
     */
    private void updateFloatingState() {
        if (!SaveGameManager.getInstance().radarEnabled) {
            return;
        }

        // stateMachine is null-checked before hasVisibleOverlay(), which dereferences it.
        if (!CaptureFacade.getInstance().isPortrait() && stateMachine != null && stateMachine.state == ServiceState.Running && !hasVisibleOverlay()) {
            if (stateMachine != null && stateMachine.detector != null && stateMachine.detector.hasSmallMap == 1) {
                // The rect reference is taken now because the next frame replaces stateMachine
                // before the posted task may run.
                final Rect rect = stateMachine.detector.mapRect;
                handler.post(() -> updateRadarRect(rect));

                ArrayList<RadarObject> list = stateMachine.frameState;
                if (list != null) {
                    ArrayList<RadarObject> cars = new ArrayList<>();
                    ArrayList<RadarObject> footprints = new ArrayList<>();
                    ArrayList<RadarObject> sounds = new ArrayList<>();
                    ArrayList<RadarObject> mufflers = new ArrayList<>();
                    // Sorted by the kind in the classifier's name ("pgradar foot" and so on). The
                    // first match wins. Names that match none of the kinds are dropped.
                    for (RadarObject info : list) {
                        String name = info.name;
                        if (name.contains("foot")) {
                            footprints.add(info);
                        } else if (name.contains("bullet")) {
                            sounds.add(info);
                        } else if (name.contains("muffler")) {
                            mufflers.add(info);
                        } else if (name.contains("car")) {
                            cars.add(info);
                        }
                    }
                    // The lists are built fresh for each frame and the angle is copied to a local,
                    // so the posted update only sees this frame's values.
                    final int angle = stateMachine.detector.actorAngle;
                    if (floatingWindow.isRadarShown()) {
                        handler.post(() -> updateRadarTargets(angle, cars, footprints, sounds, mufflers));
                    }

                    // Any non-empty frame moves lastNotifyTime to now, so a toast needs more than
                    // 30 s since the previous non-empty frame. The first one always fires because
                    // lastNotifyTime starts at 0. Example: frames with targets at T, T+20 s and
                    // T+45 s give one toast, at T. The next toast needs a frame more than 30 s
                    // after T+45 s.
                    if (list.size() > 0) {
                        if (System.currentTimeMillis() - lastNotifyTime > 30000) {
                            lastNotifyTime = System.currentTimeMillis();
                            final SpannableStringBuilder ssb = SoundAlertText.buildAlertText(footprints, mufflers, sounds, cars, stateMachine.detector.actorAngle);

                            handler.post(() -> showMapNotification(ssb, cars, footprints, sounds, mufflers));
                            HashMap<String, String> other = new HashMap<>();
                            other.put("pkg", recorder.getCurrentPackage());
                            other.put("gid", recorder.audioRecorder.gameId);
                            other.put("pkgVer", CaptureFacade.getInstance().statusText);
                            FirstStartStats.logEventMap("main_pubg_sense_notif_show",other);
                        } else {
                            lastNotifyTime = System.currentTimeMillis();
                        }
                    }
                }

                if (floatingWindow.isRadarShown()) {
                    handler.post(() -> clearRadar());
                } else {
                    if (RadarManager.getInstance(context).isShowing()) {
                        handler.post(() -> showRadarPanel());
                    }
                }
            } else if (stateMachine.detector != null && stateMachine.detector.hasSmallMap == -1) {
                handler.post(() -> hideRadarPanel());
            }
        } else {
            if (RadarManager.getInstance(context).isInitialized() && RadarManager.getInstance(context).isShowing()) {
                handler.post(() -> hideRadar());
            }
        }
    }

    private void hideRadar() {
        RadarManager.getInstance(context).hide();
    }

    private void updateRadarRect(Rect mapRect) {
        RadarManager.getInstance(context).setImageRect(mapRect);
    }

    private void updateRadarTargets(int angle, ArrayList<RadarObject> cars, ArrayList<RadarObject> footprints, ArrayList<RadarObject> sounds, ArrayList<RadarObject> mufflers) {
        RadarManager.getInstance(context).updateTargets(angle, cars, footprints, sounds, mufflers);
    }

    private void showMapNotification(SpannableStringBuilder ssb, ArrayList<RadarObject> cars, ArrayList<RadarObject> footprints, ArrayList<RadarObject> sounds, ArrayList<RadarObject> mufflers) {
        // The toast depends only on the notification switch. The radar view is reset only when the
        // radar is shown and at least one target list is non-empty.
        if (floatingWindow.isNotificationShown()) {
            FloatingWindowController.showRoundToast(context, ssb);
        }

            if (!cars.isEmpty() || !footprints.isEmpty() || !sounds.isEmpty() || !mufflers.isEmpty()) {
                if (floatingWindow.isRadarShown()) {
                    RadarManager.getInstance(context).resetView();
                }
            }
    }

    private void clearRadar() {
        RadarManager.getInstance(context).show();
    }

    private void showRadarPanel() {
        RadarManager.getInstance(context).hide();
    }

    private void hideRadarPanel() {
        RadarManager.getInstance(context).hide();
    }
    private int sceenWidthTemp = -1;

    /**
     * The crosshair shows only when detection has run and hasAnyOverlay() is false. Otherwise it
     * is hidden. New config is pushed only when the left inset, right inset or top offset changes,
     * and the -1 starting values force the first push. The right inset is measured from the
     * screen's right edge: screenWidth 2340 and mapRect.right 2200 give 140.
     */
    void buildSupplyMaps() {
        if (null != stateMachine && null != stateMachine.detector && !hasAnyOverlay()) {
            if (null != stateMachine && null != stateMachine.detector && null != stateMachine.detector.mapRect && null != CaptureFacade.getInstance().capture && null != CaptureFacade.getInstance().capture.screenLocation) {
                if (lastRectLeft != stateMachine.detector.mapRect.left || lastRectRight != (CaptureFacade.getInstance().screenWidth - stateMachine.detector.mapRect.right) || lastRectTop != CaptureFacade.getInstance().capture.screenLocation.topOffset) {
                    lastRectLeft = stateMachine.detector.mapRect.left;
                    lastRectRight = CaptureFacade.getInstance().screenWidth - stateMachine.detector.mapRect.right;
                    lastRectTop = CaptureFacade.getInstance().capture.screenLocation.topOffset;
                    CrossHairManager.setConfig(lastRectLeft, lastRectRight, lastRectTop, CaptureFacade.getInstance().capture.screenLocation.scale);
                }
            }
            // Reached even when mapRect or screenLocation is null. In that case the last pushed config
            // stays in effect.
            CrossHairManager.getInstance(context).show();
        } else {
            CrossHairManager.getInstance(context).hide();
        }
    }

    /**
     * Overlays that pause radar updates; mapShowing is set while a permission flow is on screen.
     * Requires a non-null stateMachine.
     */
    private boolean hasVisibleOverlay() {
        boolean settingVisible = FloatWindowProvider.getCurrent().settingView != null && FloatWindowProvider.getCurrent().settingView.getVisibility() == View.VISIBLE;
        boolean showingAdvance = FloatWindowProvider.getCurrent().mapShowing;
        boolean exitAlertVisible = FloatWindowProvider.getCurrent().exitAlertView != null && FloatWindowProvider.getCurrent().exitAlertView.getVisibility() == View.VISIBLE;
        boolean redDotVisible = stateMachine.detector != null && stateMachine.detector.hasSmallMap == -1;
        return settingVisible || showingAdvance || exitAlertVisible || redDotVisible;
    }

    /**
     * A wider set, used for the crosshair: it adds the video preview screens and mapType 1.
     * Requires a non-null stateMachine.
     */
    private boolean hasAnyOverlay() {
        boolean settingVisible = FloatWindowProvider.getCurrent().settingView != null && FloatWindowProvider.getCurrent().settingView.getVisibility() == View.VISIBLE;
        boolean settingShowing = FloatWindowProvider.getCurrent().mapShowing;
        boolean exitAlertVisible = FloatWindowProvider.getCurrent().exitAlertView != null && FloatWindowProvider.getCurrent().exitAlertView.getVisibility() == View.VISIBLE;
        boolean showingAdvance = FloatWindowProvider.getCurrent().captureShowing;
        boolean exitVisible = FloatWindowProvider.getCurrent().exitAlertView != null && FloatWindowProvider.getCurrent().exitAlertView.getVisibility() == View.VISIBLE;
        boolean redDotVisible = stateMachine.detector != null && stateMachine.detector.hasSmallMap == -1;
        boolean mapVisible = stateMachine.detector != null && stateMachine.detector.mapType == 1;
        return settingVisible || settingShowing || exitAlertVisible || showingAdvance || exitVisible || redDotVisible || mapVisible;
    }

    /**
     * state is 2 while a frame is processed and 1 afterwards. The delayed speed-result task does
     * nothing when state is 10. recordTask must be a PubgOpencvTensorflowStrategy, or the cast
     * throws. With no recordTask, the previously stored stateMachine is returned unchanged.
     */
    @Override
    public InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> inspect(long timestamp, Bitmap bitmap) {
        state.set(2);

        if (null != recordTask) {
            stateMachine = ((PubgOpencvTensorflowStrategy) recordTask).detect(timestamp, bitmap);
            if (stateMachine.state == ServiceState.First_Start) {
                if (!PrefsHelper.getBoolean(context, "has_show_startgame_anim" + pkgName, false)) {
                    // extra must be an int[] with at least three entries. The hint x is extra[0] +
                    // extra[2] - 50 dp before ButtonLocator scaling. Example at density 3 with
                    // extra {100, _, 400}: 100 + 400 - 150 = 350. The pref is written right after
                    // posting, so the hint shows once per package. lastStatus 1 records that it
                    // was shown.
                    final int[] startBounds = (int[]) stateMachine.extra;
                    if (startBounds != null && startBounds[2] > 0) {
                        lastStatus = 1;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Region2 scaledPoint = ButtonLocator.getInstance().scaleResult(new Region2(startBounds[0] + startBounds[2] - DensityUtil.dpToPx(context, 50), -1));
                                floatingWindow.showStartGame(scaledPoint.getX());
                            }
                        });
                        PrefsHelper.putBoolean(context, "has_show_startgame_anim" + pkgName, true);
                    }
                }
            } else if (stateMachine.state == ServiceState.Start) {
                // lastStatus -1 marks the start hint as closed. The delayed task below requires
                // this before it shows the strategy view.
                if (floatingWindow.startGameShowing) {
                    lastStatus = -1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            floatingWindow.hideStartGame();
                            floatingWindow.animateFloatingBall();
                        }
                    });
                }
            } else if (stateMachine.state == ServiceState.Running) {
                recordFrame(timestamp, bitmap);
                if (stateMachine.detector != null && stateMachine.detector.hasSmallMap == 1) {
                    // The flag flips before the post so later frames cannot queue the hint again.
                    // It is persisted afterwards so it survives restarts.
                    if (!hasShownOpenMapAnim) {
                        final int top = stateMachine.detector.actorRect.top;
                        final int prop = stateMachine.detector.actorRect.height();
                        hasShownOpenMapAnim = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                floatingWindow.showOpenMap(top, prop);
                            }
                        });
                        PrefsHelper.putBoolean(context, "has_show_openmap_anim_" + pkgName, true);
                    }
                }
                if (stateMachine.detector != null && stateMachine.detector.hasSmallMap == -1) {
                    if (floatingWindow.isOpenMapVisible()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                floatingWindow.hideOpenMap();
                                floatingWindow.animateFloatingBall();
                            }
                        });
                    }
                }

                // The start event fires once per transition into Running, not on every frame.
                // startTimestamp is kept for the end event. If Stop comes without an earlier
                // Running in this presenter, the end event carries 0 or the previous game's start.
                if (lastGameState != stateMachine.state) {
                    final HashMap<String, String> otherParams = new HashMap<>();
                    otherParams.put("pkg", pkgName);
                    startTimestamp = System.currentTimeMillis();
                    otherParams.put("start_ts", "" + startTimestamp);
                    String gameId = SaveGameManager.getInstance().settings.get("bf_gid");
                    otherParams.put("gid", gameId);
                    otherParams.put("pkgVer", CaptureFacade.getInstance().statusText);
                    FirstStartStats.logEventMap("main_game_start", otherParams);
                    PlatformReporter.reportGameEvent(getPkgName(), "main_%s_start", otherParams);
                    lastGameState = stateMachine.state;
                }
                // Written on every Running frame.
                AppPrefs.putFlag("app_start_game", true);
                // Both uploader hooks run on every Running frame. Each one decides for itself
                // whether anything is saved.
                positionUploader.saveTypePosition(stateMachine, bitmap);
                positionUploader.handleFrame(stateMachine, bitmap);
            } else if (stateMachine.state == ServiceState.Stop) {
                if (lastGameState != stateMachine.state) {
                    final HashMap<String, String> otherParams = new HashMap<>();
                    otherParams.put("pkg", pkgName);
                    otherParams.put("start_ts", "" + startTimestamp);
                    otherParams.put("end_ts", "" + System.currentTimeMillis());
                    String gameId = SaveGameManager.getInstance().settings.get("bf_gid");
                    otherParams.put("gid", gameId);
                    FirstStartStats.logEventMap("main_game_end", otherParams);
                    PlatformReporter.reportGameEvent(getPkgName(), "main_%s_end", otherParams);
                    lastGameState = stateMachine.state;
                }
                // Clears the per-game map tag history so the next game can record new tags.
                // Position samples and counters are kept.
                positionUploader.reset();
            }

            updateFloatingState();
            buildSupplyMaps();

            // This branch needs both result and location. A tag switch happens only while not in
            // mode 1.
            if (null != stateMachine && null != stateMachine.result && null != stateMachine.location) { // match map
                String tag = stateMachine.tag;
                if (lastMode != 1 && !TextUtils.isEmpty(tag)) {
                    switchPkg(tag);
                }
                // Worked values. A name without " bg" and mode 0 gives index 1, offset 0, mode 1.
                // A name without " bg" and any other mode gives index 0, offset 1, mode 1. A name
                // with " bg" gives index 0, offset 0, mode 0.
                int index = (!stateMachine.result.name.contains(" bg") && stateMachine.mode == 0) ? 1 : 0;
                int offset = (stateMachine.result.name.contains(" bg") ? 0 : 1) - index;
                int mode = stateMachine.result.name.contains(" bg") ? 0 : 1;
                // lastMode is updated first, so the branch below tests the new value. Entering
                // mode 1 logs resource_map_show, and any other change logs resource_map_close.
                if (mode != lastMode) {
                    lastMode = mode;
                    final HashMap<String, String> otherParams = new HashMap<>();
                    otherParams.put("pkg", pkgName);
                    otherParams.put("map", tag);
                    String gameId = SaveGameManager.getInstance().settings.get("bf_gid");
                    otherParams.put("gid", gameId);
                    otherParams.put("pkgVer", CaptureFacade.getInstance().statusText);
                    if (lastMode != 1) {
                        FirstStartStats.logEventMap("main_resource_map_close", otherParams);
                        PlatformReporter.reportGameEvent(pkgName, "main_%s_resource_map_close", otherParams);
                    } else {
                        FirstStartStats.logEventMap("main_resource_map_show", otherParams);
                        PlatformReporter.reportGameEvent(pkgName, "main_%s_resource_map_show", otherParams);
                    }
                }
                // The marker map is re-posted only when index, offset or the location rectangle
                // changes, not on every frame.
                if (index != lastIndex || offset != lastOffset || mapLeft != stateMachine.location.left || mapTop != stateMachine.location.top || mapWidth != stateMachine.location.width() || mapHeight != stateMachine.location.height()) {
                    lastIndex = index;
                    lastOffset = offset;
                    mapLeft = stateMachine.location.left;
                    mapTop = stateMachine.location.top;
                    mapWidth = stateMachine.location.width();
                    mapHeight = stateMachine.location.height();

                    if (handler != null && null != floatingWindow) {
                        final int finalItemOrdinal = index;
                        // matched and finalItemOrdinal pin this frame's values for when the
                        // handler runs the task.
                        final InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> matched = stateMachine;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // loaded becomes true before the detection check, even when the
                                // marker map is then skipped. toRatio and toRatioAlt below
                                // therefore always get true.
                                loaded = true;
                                if (!ButtonLocator.getInstance().detected) {
                                    return;
                                }
                                Region2 scaledPoint = ButtonLocator.getInstance().scaleResult(new Region2(matched.location.left, matched.location.top, matched.location.width(), matched.location.height()));
                                floatingWindow.showMarkerMap(scaledPoint, toRatio(loaded, scaledPoint.getWidth()), toRatioAlt(loaded, scaledPoint.getHeight()), imagePaths, loaded, matched.bgArea.top);
                                // Index 1 keeps the floating ball hidden and shows marker views
                                // only when resources are enabled. Any other index hides the
                                // marker views and brings the ball back.
                                if (finalItemOrdinal == 1) {
                                    floatingWindow.resetMakerView();
                                    if (floatingWindow.isResourceShown()) {
                                        floatingWindow.showMakerViews();
                                        floatingWindow.hideFloatingBall();
                                    } else {
                                        floatingWindow.hideMakerViews();
                                        floatingWindow.hideFloatingBall();
                                    }
                                } else {
                                    floatingWindow.hideMakerViews();
                                    floatingWindow.animateFloatingBall();
                                }
                            }
                        });
                    }
                }
            } else if (null != stateMachine && null == stateMachine.location) { // no map, only trigger first time

                // lastFlag -1 limits this to the first frame without a location. It is set to 1
                // here, and nothing in this class sets it back.
                if (handler != null && lastFlag == -1) {
                    lastFlag = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the task runs, not when it is posted.
                            if (recorder.isPortrait()) {
                                return;
                            }
                            if (floatingWindow != null) {
                                floatingWindow.hideMakerViews();
                                floatingWindow.showFloatingView();

                                HashMap<String, String> otherParams = new HashMap<>();
                                otherParams.put("pkg", pkgName);
                                String style = PrefsHelper.getBoolean(BaseApplication.getInstance(), "fw_red_dot_" + pkgName, true) ? "1" : "2";
                                otherParams.put("status", style);
                                // The stored value's part before the first "_" must parse as an
                                // int, or parseInt throws inside this task. 0 means left and
                                // anything else means right. An empty value, or one without "_",
                                // reports left.
                                String positionValue = PrefsHelper.getString(BaseApplication.getInstance(), "location_fornite_new_" + BaseApplication.getInstance().getResources().getConfiguration().orientation, "");
                                if (!TextUtils.isEmpty(positionValue) && positionValue.contains("_")) {
                                    String idx = positionValue.split("_")[0]; // 0=left, 1=right
                                    otherParams.put("position", Integer.parseInt(idx) == 0 ? "left" : "right");
                                } else {
                                    otherParams.put("position", "left");
                                }
                                FirstStartStats.logEventMap("main_lobby_floating_ball_show", otherParams);
                                PlatformReporter.reportGameEvent(pkgName, "main_%s_lobby_floating_ball_show", otherParams);
                            }

                            // One-shot flag, cleared on read so the speed result shows once. After
                            // 6 s the strategy view appears only if the start hint was closed
                            // (lastStatus -1), maker mode is on and the view has not been shown
                            // for this package. Otherwise the ball animates.
                            final boolean speedResult = AppPrefs.getFlag("key_show_speed_result", false);
                            if (speedResult) {
                                AppPrefs.putFlag("key_show_speed_result", false);
                                floatingWindow.hideFloatingBall();
                                FloatingWindowController.showSpeedResult(context);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (state.get() == 10) return;
                                        if (lastStatus == -1 && isMakerMode() && !PrefsHelper.getBoolean(context, "has_show_strategy_anim" + pkgName)) {
                                            PrefsHelper.putBoolean(context, "has_show_strategy_anim" + pkgName, true);
                                            floatingWindow.showStrategyView();
                                        } else {
                                            floatingWindow.animateFloatingBall();
                                        }
                                    }
                                }, 6000);
                            }
                        }
                    });
                }
            } else {

                // Reached when stateMachine is null, or when a location exists without a result.
                hideFloatingWindow();
            }
        } else {
            hideFloatingWindow();
        }

        state.set(1);
        return stateMachine;
    }

    @Override
    protected float toRatio(boolean loaded, int width) {
        // Both branches divide by 1440, so loaded does not change the value. Width 720 gives 0.5
        // and 2880 gives 2.0.
        if (loaded) {
            return (float) width / 1440;
        } else {
            return (float) width / 1440;
        }
    }

    @Override
    public boolean isAllApps() {
        return true;
    }

    @Override
    protected float toRatioAlt(boolean loaded, int height) {
        // Same as toRatio but for height: 1080 gives 0.75.
        if (loaded) {
            return (float) height / 1440;
        } else {
            return (float) height / 1440;
        }
    }

    @Override
    public boolean isMakerMode() {
        return true;
    }

    MapPositionUploader positionUploader = new MapPositionUploader(context, handler);


    /**
     * Collects map screenshots and positions and enqueues them to UploadService. For the small map
     * (type 5, actorRect.left) and the full map (type 1, location.left) it keeps a max and a min
     * sample per result code, persisted as JSON in AppPrefs. It uploads once they are at least 5
     * dp apart. Type 2 records hold map tags, with only a few per game. Stored positions are
     * decimal strings read back with Integer.parseInt.
     */
    static class MapPositionUploader {
        long lastMapPosTime = 0;
        long smallMapPosTime = 0;
        MapData maxRect, minRect;
        MapData smallMaxRect, smallMinRect;
        File rectCacheDir;
        File typeCacheDir;
        Handler handler;
        Context context;
        SaveGameManager gameData;
        int lastRotation;
        int sameMapCount = 0;
        ArrayList<String> recentMapNames = new ArrayList<>();
        ArrayList<String> recentMapPaths = new ArrayList<>();
        MapData lastUploadRecord;
        private String randomMapName;
        private boolean isDebug = false;
        private int randomOffset = 0;
        /**
         * Debug only. Every 10 s it picks a new offset in 0..49 and one of three tags that
         * override detection. Only the constructor schedules it, and only when isDebug is true.
         * Once started, it reschedules itself with no stop.
         */
        Runnable randomizerTask = new Runnable() {
            @Override
            public void run() {
                Log.e(UploadService.TAG, "开始重置随机数");
                randomOffset = new Random().nextInt(50);
                int tem = new Random().nextInt(3);
                if (tem == 0) {
                    randomMapName = "com.tencent.ig.pe";
                } else if (tem == 1) {
                    randomMapName = "com.tencent.ig.pm";
                } else {
                    randomMapName = "com.tencent.ig.ps";
                }
                Log.e(UploadService.TAG, "随机数偏移:" + randomOffset + "====随机地图：" + randomMapName);
                handler.postDelayed(randomizerTask, 10000);
            }
        };

        /**
         * Restores the upload counters and the max/min samples for the current result code from
         * prefs. A sample with nothing stored comes back null, and the save methods treat null as
         * not yet collected.
         */
        public MapPositionUploader(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
            lastMapPosTime = AppPrefs.getGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)));
            lastRotation = CaptureFacade.getInstance().getRotation();
            maxRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_max_%d", lastRotation)), MapData.class);
            minRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_min_%d", lastRotation)), MapData.class);
            smallMapPosTime = AppPrefs.getGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)));
            smallMaxRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_small_max_%d", lastRotation)), MapData.class);
            smallMinRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_small_min_%d", lastRotation)), MapData.class);


            if (rectCacheDir == null) {
                rectCacheDir = new File(BaseApplication.getInstance().getCacheDir(), "upload_map_rect_2");
                if (!rectCacheDir.exists()) {
                    rectCacheDir.mkdirs();
                }
            }
            if (typeCacheDir == null) {
                typeCacheDir = new File(BaseApplication.getInstance().getCacheDir(), "upload_map_type_2");
                if (!typeCacheDir.exists()) {
                    typeCacheDir.mkdirs();
                }
            }

            // Removes the older cache directory. The time it took, in ms, is logged.
            File rubbish = new File(BaseApplication.getInstance().getCacheDir(), "upload_map_type");
            if (rubbish.exists()) {
                long time = System.currentTimeMillis();
                deleteRecursively(rubbish);
                Log.e("========", "" + (System.currentTimeMillis() - time));
            }

            gameData = SaveGameManager.getInstance();
            if (isDebug) {
                Log.e(UploadService.TAG, "随机识别系统启动");
                handler.postDelayed(randomizerTask, 20000);
            }
        }

        public void reset() {
            // Position samples and the two upload counters are not touched, so they carry over
            // between games. recentMapPaths also keeps its entries.
            recentMapNames.clear();
            sameMapCount = 0;
            lastUploadRecord = null;
        }

        public void handleFrame(InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> result, Bitmap bitmap) {
            // The small-map path runs when hasSmallMap is 1. Otherwise the full-map path runs only
            // for a name without " bg" in mode 0, the same test as index 1 in inspect(). On that
            // path result.result must be non-null.
            if (result == null || result.detector == null) return;

            if (result.detector.hasSmallMap == 1) {
                saveRectPosition(result, bitmap);
            } else {
                if (!result.result.name.contains(" bg") && result.mode == 0) {
                    saveLocationPosition(result, bitmap);
                }
            }
        }

        public void saveRectPosition(InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> result, Bitmap bitmap) {
            // Tracks the extreme actorRect.left values seen. With no samples, the first one
            // becomes max. A second sample that differs from max becomes min if smaller; if
            // larger, it becomes max and the old max becomes min. A pair is uploaded only when max
            // - min is at least 5 dp. Once both exist, only points outside the range are taken,
            // until smallMapPosTime passes 6.
            if (result == null || result.detector == null || result.detector.actorRect == null || result.detector.actorRect.width() < 1) {
                return;
            }
            if (lastRotation != CaptureFacade.getInstance().getRotation()) {
                lastRotation = CaptureFacade.getInstance().getRotation();
                smallMaxRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_small_max_%d", lastRotation)), MapData.class);
                smallMinRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_small_min_%d", lastRotation)), MapData.class);
            }
            if (isDebug) {
                // Added in place, so any later reader of this actorRect sees the shifted value.
                result.detector.actorRect.left += randomOffset;
            }

            // if max and min exist together
            if (smallMaxRect != null && smallMinRect != null) {
                // Upload budget: a pair adds 2 and a single adds 1. Sampling stops once the total
                // passes 6. Three pairs give 6 and still allow one more upload, which ends at 7 or
                // 8.
                if (smallMapPosTime > 6) return;
                if (result.detector.actorRect == null) return;
                int position = result.detector.actorRect.left;
                // Below min, with 5 dp = 15 px as an example. If the current range is under 15 px,
                // the point replaces min, and a pair goes out only if the widened range reaches 15
                // px: max 300, min 292, new 280 gives 300 - 280 = 20, so the pair is sent. If the
                // range is already 15 px or more, the new min goes out alone, linked by max's
                // prevId.
                if (position < Integer.parseInt(smallMinRect.getPosition())) {
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withPrevId(smallMaxRect.getPrevId())
                            .withType(5)
                            .withPosition(Integer.toString(result.detector.actorRect.left)).build();
                    if ((Integer.parseInt(smallMaxRect.getPosition()) - Integer.parseInt(smallMinRect.getPosition())) < DensityUtil.dpToPx(context, 5)) {
                        smallMinRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_small_min_%d", lastRotation), new Gson().toJson(smallMinRect));
                        if ((Integer.parseInt(smallMaxRect.getPosition()) - position) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) {
                                Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + smallMinRect.getPosition() + "-" + smallMaxRect.getPosition());
                            }
                            UploadService.enqueueMapPair(context, 1, smallMinRect, smallMaxRect);
                            smallMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)), smallMapPosTime);
                        }
                    } else {//采集到一条位置数据，直接上传
                        smallMinRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_small_min_%d", lastRotation), new Gson().toJson(smallMinRect));
                        if (isDebug) {
                            Log.e(UploadService.TAG, "采集到1条位置数据，延时上传:" + next.toString());
                        }
                        next.setPrevId(smallMaxRect.getPrevId());
                        UploadService.enqueueMapData(context, 1, next);
                        smallMapPosTime += (long) 1;
                        AppPrefs.putGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)), smallMapPosTime);
                    }
                } else if (position > Integer.parseInt(smallMaxRect.getPosition())) {
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withPrevId(smallMinRect.getPrevId())
                            .withType(5)
                            .withPosition(Integer.toString(result.detector.actorRect.left)).build();

                    if ((Integer.parseInt(smallMaxRect.getPosition()) - Integer.parseInt(smallMinRect.getPosition())) < DensityUtil.dpToPx(context, 5)) {
                        smallMaxRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_small_max_%d", lastRotation), new Gson().toJson(smallMaxRect));
                        if (position - Integer.parseInt(smallMinRect.getPosition()) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) {
                                Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + smallMinRect.getPosition() + "-" + smallMaxRect.getPosition());
                            }
                            UploadService.enqueueMapPair(context, 1, smallMinRect, smallMaxRect);
                            smallMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)), smallMapPosTime);
                        }
                    } else {//采集到一条位置数据，直接上传
                        smallMaxRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_small_max_%d", lastRotation), new Gson().toJson(smallMaxRect));
                        next.setPrevId(smallMinRect.getPrevId());
                        if (isDebug) {
                            Log.e(UploadService.TAG, "采集到一条位置数据，延时上传:" + smallMinRect.getPosition() + "-" + smallMaxRect.getPosition());
                        }
                        UploadService.enqueueMapData(context, 1, next);
                        smallMapPosTime += (long) 1;
                        AppPrefs.putGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)), smallMapPosTime);
                    }
                }
                return;
            }
            if (smallMaxRect == null) {
                String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                smallMaxRect = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                        .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                        .withSavedCount(Integer.toString(gameData.getSavedCount()))
                        .withPendingCount(Integer.toString(gameData.getPendingCount()))
                        .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                        .withPath(path)
                        .withType(5)
                        .withPosition(Integer.toString(result.detector.actorRect.left)).build();
                AppPrefs.putGameValue(String.format("map_loc_small_max_%d", lastRotation), new Gson().toJson(smallMaxRect));
            } else if (smallMinRect == null && !Integer.toString(result.detector.actorRect.left).equals(smallMaxRect.getPosition())) {
                try {
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withType(5)
                            .withPosition(Integer.toString(result.detector.actorRect.left)).build();

                    if (result.detector.actorRect.left < Integer.parseInt(smallMaxRect.getPosition())) {//对比第二的点与第一条数据
                        smallMinRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_small_min_%d", lastRotation), new Gson().toJson(smallMinRect));

                        if ((Integer.parseInt(smallMaxRect.getPosition()) - Integer.parseInt(smallMinRect.getPosition())) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) {
                                Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + smallMinRect.getPosition() + "-" + smallMaxRect.getPosition());
                            }
                            UploadService.enqueueMapPair(context, 1, smallMinRect, smallMaxRect);
                            smallMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)), smallMapPosTime);
                        }
                    } else {//对比第二的点与最大值
                        smallMinRect = smallMaxRect;
                        smallMaxRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_small_max_%d", lastRotation), new Gson().toJson(smallMaxRect));
                        AppPrefs.putGameValue(String.format("map_loc_small_min_%d", lastRotation), new Gson().toJson(smallMinRect));

                        if ((Integer.parseInt(smallMaxRect.getPosition()) - Integer.parseInt(smallMinRect.getPosition())) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) {
                                Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + smallMinRect.getPosition() + "-" + smallMaxRect.getPosition());
                            }
                            UploadService.enqueueMapPair(context, 1, smallMinRect, smallMaxRect);
                            smallMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("small_map_pos_time_%s", AppInstallChecker.getVersionName(context)), smallMapPosTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same scheme as saveRectPosition, applied to location.left with type 1. The budget is
         * kept in lastMapPosTime.
         */
        public void saveLocationPosition(InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> result, Bitmap bitmap) {
            if (result == null || result.location == null || result.location.width() < 1) {
                return;
            }
            if (lastRotation != CaptureFacade.getInstance().getRotation()) {
                lastRotation = CaptureFacade.getInstance().getRotation();
                maxRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_max_%d", lastRotation)), MapData.class);
                minRect = new Gson().fromJson(AppPrefs.getGameValue(String.format("map_loc_min_%d", lastRotation)), MapData.class);
            }
            if (isDebug) {
                result.location.left += randomOffset;
            }
            if (maxRect != null && minRect != null) {
                // Same budget rule as the small map: pairs add 2, singles add 1, and sampling
                // stops past 6.
                if (lastMapPosTime > 6) return;
                if (result.location == null) return;
                int position = result.location.left;
                // Same below-min and beyond-max handling as the small-map branches, using maxRect
                // and minRect.
                if (position < Integer.parseInt(minRect.getPosition())) {
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withPrevId(maxRect.getPrevId())
                            .withType(1)
                            .withPosition(Integer.toString(result.location.left)).build();
                    if ((Integer.parseInt(maxRect.getPosition()) - Integer.parseInt(minRect.getPosition())) < DensityUtil.dpToPx(context, 5)) {
                        minRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_min_%d", lastRotation), new Gson().toJson(minRect));
                        if ((Integer.parseInt(maxRect.getPosition()) - position) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + minRect.getPosition() + "-" + maxRect.getPosition());
                            UploadService.enqueueMapPair(context, 1, minRect, maxRect);
                            lastMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)), lastMapPosTime);
                        }
                    } else {//采集到一条位置数据，直接上传
                        minRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_min_%d", lastRotation), new Gson().toJson(minRect));
                        if (isDebug) Log.e(UploadService.TAG, "采集到1条位置数据，延时上传:" + next.toString());
                        next.setPrevId(maxRect.getPrevId());
                        UploadService.enqueueMapData(context, 1, next);
                        lastMapPosTime += (long) 1;
                        AppPrefs.putGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)), lastMapPosTime);
                    }
                } else if (position > Integer.parseInt(maxRect.getPosition())) {
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withPrevId(minRect.getPrevId())
                            .withType(1)
                            .withPosition(Integer.toString(result.location.left)).build();

                    if ((Integer.parseInt(maxRect.getPosition()) - Integer.parseInt(minRect.getPosition())) < DensityUtil.dpToPx(context, 5)) {
                        maxRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_max_%d", lastRotation), new Gson().toJson(maxRect));
                        if (position - Integer.parseInt(minRect.getPosition()) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + minRect.getPosition() + "-" + maxRect.getPosition());
                            UploadService.enqueueMapPair(context, 1, minRect, maxRect);
                            lastMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)), lastMapPosTime);
                        }
                    } else {//采集到一条位置数据，直接上传
                        maxRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_max_%d", lastRotation), new Gson().toJson(maxRect));
                        next.setPrevId(minRect.getPrevId());
                        if (isDebug) Log.e(UploadService.TAG, "采集到一条位置数据，延时上传:" + minRect.getPosition() + "-" + maxRect.getPosition());
                        UploadService.enqueueMapData(context, 1, next);
                        lastMapPosTime += (long) 1;
                        AppPrefs.putGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)), lastMapPosTime);
                    }
                }
                return;
            }
            if (maxRect == null) {
                String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                maxRect = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                        .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                        .withSavedCount(Integer.toString(gameData.getSavedCount()))
                        .withPendingCount(Integer.toString(gameData.getPendingCount()))
                        .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                        .withPath(path)
                        .withType(1)
                        .withPosition(Integer.toString(result.location.left)).build();
                AppPrefs.putGameValue(String.format("map_loc_max_%d", lastRotation), new Gson().toJson(maxRect));
            } else if (minRect == null && !Integer.toString(result.location.left).equals(maxRect.getPosition())) {
                try {
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), bitmap);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withType(1)
                            .withPosition(Integer.toString(result.location.left)).build();

                    if (result.location.left < Integer.parseInt(maxRect.getPosition())) {//对比第二的点与第一条数据
                        minRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_min_%d", lastRotation), new Gson().toJson(minRect));

                        if ((Integer.parseInt(maxRect.getPosition()) - Integer.parseInt(minRect.getPosition())) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + minRect.getPosition() + "-" + maxRect.getPosition());
                            UploadService.enqueueMapPair(context, 1, minRect, maxRect);
                            lastMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)), lastMapPosTime);
                        }
                    } else {//对比第二的点与最大值
                        minRect = maxRect;
                        maxRect = next;
                        AppPrefs.putGameValue(String.format("map_loc_max_%d", lastRotation), new Gson().toJson(maxRect));
                        AppPrefs.putGameValue(String.format("map_loc_min_%d", lastRotation), new Gson().toJson(minRect));

                        if ((Integer.parseInt(maxRect.getPosition()) - Integer.parseInt(minRect.getPosition())) >= DensityUtil.dpToPx(context, 5)) {
                            if (isDebug) Log.e(UploadService.TAG, "采集到两条位置数据，延时上传:" + minRect.getPosition() + "-" + maxRect.getPosition());
                            UploadService.enqueueMapPair(context, 1, minRect, maxRect);
                            lastMapPosTime += (long) 2;
                            AppPrefs.putGameLong(String.format("map_pos_time_%s", AppInstallChecker.getVersionName(context)), lastMapPosTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The first call of a game always records its tag, even a null or empty one, as
         * lastUploadRecord without uploading. A later non-empty tag that differs from the last
         * recorded tag is taken while sameMapCount <= 3. The first such tag is sent as a pair with
         * lastUploadRecord and adds 2; later ones go alone and add 1. Tags A, A, B, C, D, E record
         * A, B, C and D, then stop at E because the count reached 4. A tag can come back after a
         * different one, as in A, B, A.
         */
        public void saveTypePosition(InspectResult<ArrayList<RadarObject>, RadarObject, PubgDetectRect> result, Bitmap bitmap) {
            if (result == null || result.location == null || result.location.width() < 1) {
                return;
            }
            if (isDebug && !TextUtils.isEmpty(randomMapName)) {
                result.tag = randomMapName;
            }
            if (recentMapNames.size() == 0 && !recentMapNames.contains(result.tag)) {// 只保存第一条
                recentMapNames.add(result.tag);
                // The cropped bitmap is saved, not the full frame.
                Bitmap smallBmp = BitmapUtils.cropResize(bitmap, result.location, 96, 96);
                String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), smallBmp);
                recentMapPaths.add(path);
                lastUploadRecord = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                        .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                        .withSavedCount(Integer.toString(gameData.getSavedCount()))
                        .withPendingCount(Integer.toString(gameData.getPendingCount()))
                        .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                        .withPath(path)
                        .withType(2)
                        .withTag(result.tag).build();
            } else {
                if (!TextUtils.isEmpty(result.tag) && sameMapCount <= 3 && !result.tag.equals(recentMapNames.get(recentMapNames.size() - 1))) {
                    sameMapCount += 1;
                    recentMapNames.add(result.tag);
                    Bitmap smallBmp = BitmapUtils.cropResize(bitmap, result.location, 96, 96);
                    String path = FileStorage.saveBitmap(typeCacheDir, FileStorage.generateFileName(SaveGameManager.getInstance().settings.get("bf_gid"), result.name), smallBmp);
                    recentMapPaths.add(path);
                    MapData next = new MapData.MapDataBuilder().withGameId(gameData.settings.get("bf_gid"))
                            .withLoadedCount(Integer.toString(gameData.getLoadedCount()))
                            .withSavedCount(Integer.toString(gameData.getSavedCount()))
                            .withPendingCount(Integer.toString(gameData.getPendingCount()))
                            .withRotation(DisplayUtils.getRotationName(CaptureFacade.getInstance().rotation))
                            .withPath(path)
                            .withType(2)
                            .withTag(result.tag).build();

                    if (lastUploadRecord == null) {
                        // The last entry of recentMapPaths is the path just added, so prevId here
                        // is this record's own path.
                        next.setPrevId(recentMapPaths.get(recentMapPaths.size() - 1));
                        if (isDebug) Log.e(UploadService.TAG, "采集到一条数据:" + next.toString());
                        UploadService.enqueueMapData(context, 2, next);
                    } else {
                        sameMapCount += 1;
                        if (isDebug) Log.e(UploadService.TAG, "采集到两条地图数据:" + lastUploadRecord.getTag() + "-" + next.getTag());
                        UploadService.enqueueMapPair(context, 2, lastUploadRecord, next);
                        lastUploadRecord = null;
                    }
                }
            }
        }

        private void deleteRecursively(File dir) {
            // Children are removed first because File.delete() fails on a non-empty directory.
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                dir.delete();
            } else {
                if (dir.exists()) {
                    dir.delete();
                }
            }
        }

    }
}
