/*
 * Base for inspectors that drive a floating overlay for one target package, turning its button
 * taps into screenshot, screen recording, settings and exit flows. In maker mode it also loads
 * supply groups and their infos per package from DataManager, and keeps the selected group ids. It
 * prefetches their images with Glide into a static path map. The constructor loads data before it
 * posts the overlay's creation to the handler, so the overlay is built with the current groups and
 * infos. Reset, show, hide and destroy move a shared AtomicInteger state and post all overlay work
 * to the handler. Recording progress returns through an Observer registered on the capture
 * facade's audio recorder.
 */
package com.dornezo.screencapture.inspect.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.manager.DataManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dornezo.detection.Recognition;
import com.dornezo.opencv.detect.result.DetectRect;
import com.dornezo.permission.request.PermissionManager;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;
import com.dornezo.screencapture.AppGuardService;
import com.dornezo.screencapture.R;
import com.dornezo.screencapture.facade.CaptureFacade;
import com.dornezo.screencapture.detect.DetectionStrategy;
import com.dornezo.screencapture.permission.PermissionFlow;
import com.dornezo.screencapture.permission.PermissionFlowConfig;
import com.dornezo.screencapture.recorder.audio.AudioRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import material.com.base.app.BaseApplication;
import material.com.base.util.ToastUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.component.ExitAlertView;
import material.com.floating_window.component.FloatingRecordView;
import material.com.floating_window.component.MakerSettingView;
import material.com.floating_window.component.TopSettingView;
import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.util.PrefsHelper;

/**
 * Subclasses supply isMakerMode and a Builder whose build creates them. The three type parameters
 * only type the detection strategy and the result field and are not used by this class itself.
 */
public abstract class BaseInspector<TFS, TFB extends Recognition, TD extends DetectRect> implements Inspector {
    /**
     * Copied once when the class loads, so later changes to AppGuardService.debugImageEnabled do
     * not affect getDebugDir.
     */
    protected static boolean debug = AppGuardService.debugImageEnabled;
    /**
     * Shared by every inspector, keyed by the image name as stored on the entity, with the
     * downloaded file's absolute path as the value. Entries appear only as Glide callbacks finish,
     * so a lookup right after construction can miss.
     */
    public static Map<String, String> imagePaths = new HashMap<>();

    protected Context context;
    protected Handler handler;
    protected FloatingWindowController floatingWindow;
    protected File debugDir;
    protected boolean loaded;
    /**
     * pkgName stays the target package; currentPkg is the package whose groups are shown, changed
     * by switchPkg and reset by reloadData.
     */
    protected String pkgName;
    protected String currentPkg;
    /**
     * Returned unchanged by getResult; this class never assigns it.
     */
    protected InspectResult<TFS, TFB, TD> stateMachine;

    protected DetectionStrategy<TFS, TFB, TD> recordTask;
    protected CaptureFacade recorder;
    /**
     * Values written here are 1 (constructed or hidden), 10 (reset), 2 (shown again after a reset)
     * and 100 (destroyed).
     */
    protected AtomicInteger state;

    /**
     * The builder's manager, handler, package and context are copied first, because reloadData and
     * initFloatingWindow read them.
     */
    protected BaseInspector(Builder builder) {
        this.recorder = CaptureFacade.getInstance();
        this.state = new AtomicInteger(0);
        recordTask = builder.manager;
        context = builder.context;
        handler = builder.handler;
        pkgName = builder.pkg;
        currentPkg = builder.pkg;
        // Called for its side effect: when debug is on, it creates the debug directory before any
        // capture needs it.
        getDebugDir();

        // Data must be loaded here, before the posted initFloatingWindow runs, because that method
        // hands currentGroups and currentInfos to the overlay.
        if (isMakerMode()) {
            reloadData();
            downloadImages();
        }
        state.set(1);
        // With a null handler no overlay is created and floatingWindow stays null.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initFloatingWindow();
                }
            });
        }
    }

    /**
     * Only the context is required up front; the other fields stay null unless their setters are
     * called before build.
     */
    public abstract static class Builder {
        public DetectionStrategy manager;
        public Handler handler;
        public String pkg;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setManager(DetectionStrategy manager) {
            this.manager = manager;
            return this;
        }

        public Builder setPkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public abstract BaseInspector build();
    }

    protected Map<String, List<SupplyGroupEntity>> groupsByPkg;
    protected Map<String, List<SupplyInfoEntity>> infosByPkg;
    protected List<SupplyGroupEntity> currentGroups;
    protected List<SupplyInfoEntity> currentInfos;
    protected List<String> selectedIds = new ArrayList<>();

    /**
     * Fetches the groups for currentPkg, buckets them by each group's own pkg field, then runs one
     * info query per package with that package's group ids. Example: groups A and B with pkg p1
     * and C with pkg p2 give {p1:[A,B], p2:[C]}, then queryInfos([A.id, B.id]) for p1 and
     * queryInfos([C.id]) for p2.
     */
    private void buildSupplyMaps() {
        List<SupplyGroupEntity> groups = queryGroups();
        Set<String> pgkNames = new HashSet<>();
        for (SupplyGroupEntity group : groups) {
            pgkNames.add(group.pkg);
        }
        // Both maps are rebuilt from scratch, so a reload drops every earlier entry.
        groupsByPkg = new HashMap<>();
        for (String pkg : pgkNames) {
            groupsByPkg.put(pkg, new ArrayList<SupplyGroupEntity>());
        }
        Log.e("DataBaseUtils", "取数据结果======" + groupsByPkg.size() + "--" + pgkNames.toString());

        // Every group's package was added as a key above, so get here never returns null.
        for (SupplyGroupEntity group : groups) {
            groupsByPkg.get(group.pkg).add(group);
        }
        infosByPkg = new HashMap<>();
        // One list is reused across packages and cleared before each package's ids are collected.
        List<String> ids = new ArrayList<>();
        for (String pkg : pgkNames) {
            List<SupplyGroupEntity> groupEntities = groupsByPkg.get(pkg);
            ids.clear();
            for (SupplyGroupEntity groupEntity : groupEntities) {
                ids.add(groupEntity.id);
            }
            List<SupplyInfoEntity> infoEntities = queryInfos(ids);
            infosByPkg.put(pkg, infoEntities);
        }
    }

    protected void reloadData() {
        // currentPkg goes back to the target package first, because queryGroups reads it, and
        // switchPkg may have moved it elsewhere.
        currentPkg = pkgName;
        buildSupplyMaps();
        // isAllApps returns false in this class; when a subclass returns true, the lookup and the
        // selection key both use a null package.
        if (isAllApps()) {
            currentPkg = null;
            currentGroups = groupsByPkg.get(currentPkg);
        } else {
            currentGroups = groupsByPkg.get(currentPkg);
        }
        // Selection is read only after currentGroups is set, since loadSelection walks that list.
        loadSelection();
    }

    /**
     * With no stored value, every group whose locked is not 1 is selected. An empty string selects
     * nothing. Otherwise a group is selected when its id is one of the stored string's ids.
     */
    protected void loadSelection() {
        // With no groups for the package, the earlier selectedIds and currentInfos are left as
        // they were.
        if (currentGroups == null) return;
        selectedIds.clear();
        // The key is built by concatenation, so a null currentPkg gives a key ending in the text
        // null.
        String idsString = PrefsHelper.getString(context, "fw_check_id" + currentPkg, null);
        if (idsString == null) {
            for (SupplyGroupEntity group : currentGroups) {
                if (group.locked != 1) {
                    selectedIds.add(group.getId());
                }
            }
        } else if (!idsString.equals("")) {
            for (SupplyGroupEntity group : currentGroups) {
                // Both sides are wrapped in commas, so whole ids match and partial ids do not.
                // Stored ",3,7" becomes ",3,7,", which contains ",7," but not ",13,", so group 7
                // is selected and group 13 is not.
                if ((idsString + ",").contains("," + group.getId() + ",")) {
                    selectedIds.add(group.getId());
                }
            }
        }
        // Infos always follow the selection just computed, so an empty selection queries with an
        // empty id list.
        currentInfos = queryInfos(selectedIds);
    }

    /**
     * Requires buildSupplyMaps to have run, since it iterates groupsByPkg and reads infosByPkg
     * with the same keys.
     */
    protected void downloadImages() {
        // A set, so an image shared by several groups or infos is fetched once.
        Set<String> imgs = new HashSet<>();
        List<String> groupIds = new ArrayList<>();
        for (String pkg : groupsByPkg.keySet()) {
            for (SupplyGroupEntity group : groupsByPkg.get(pkg)) {
                imgs.add(group.img);
                groupIds.add(group.getId());
            }
            // infosByPkg was filled over the same package set as groupsByPkg, so this get finds an
            // entry for each key.
            for (SupplyInfoEntity info : infosByPkg.get(pkg)) {
                imgs.add(info.img);
            }
        }
        RequestManager requestManager = Glide.with(context);
        for (final String imageUrl : imgs) {
            // The stored image name is formatted into a fixed download address; only the name is
            // used as the map key below.
            String s = String.format("http://cdn.example/supply/%s", imageUrl);
            // downloadOnly asks Glide for the file in its cache rather than a decoded image, which
            // is what the path map needs.
            RequestBuilder<File> request = requestManager.downloadOnly().load(s);
            request.listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<File> target, boolean isFirstResource) {
                    Log.d("BaseInspector", "image dowloaded ::" + imageUrl + " :: failed");
                    // Returning false lets Glide carry on with its normal handling; only a log
                    // line records the failure.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Log.d("BaseInspector", "image dowloaded ::" + resource.getAbsolutePath());
                        // Keyed by the raw image name, not the full address built above.
                        imagePaths.put(imageUrl, resource.getAbsolutePath());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }
            });
            // submit starts the request without blocking; the returned future is not kept, so
            // results arrive only through the listener.
            request.submit();
        }
    }

    /**
     * Creates the directory lazily and only once; when debug is off it returns null.
     */
    protected File getDebugDir() {
        if (debug && debugDir == null) {
            debugDir = new File(context.getCacheDir(), "debug_screen");
            if (!debugDir.exists()) {
                debugDir.mkdirs();
            }
        }
        return debugDir;
    }

    /**
     * Runs on the handler and creates the overlay once; later calls find floatingWindow set and do
     * nothing.
     */
    protected void initFloatingWindow() {
        if (floatingWindow == null) {
            floatingWindow = FloatWindowProvider.create(context, pkgName);
            floatingWindow.initFloatingBall(new TopSettingView.TopSettingListener() {
                int clickCount = 0;

                @Override
                public void onFirstImageClick() {
                    // The screenshot path starts only in the onHidden callback, after the top
                    // setting bar has finished hiding.
                    floatingWindow.hideTopSettingThen(new FloatingWindowController.HideCallback() {
                        @Override
                        public void onHidden() {
                            HashMap<String, String> requestMap = new HashMap<>();
                            requestMap.put("pkg", getPkgName());
                            FirstStartStats.logEventMap("main_features_screenshot_click", requestMap);
                            requestPermission(new PermissionFlowConfig.CompletionListener() {
                                @Override
                                public void onComplete(boolean granted) {
                                    // Pairs with requestPermission, which set mapShowing to true
                                    // before the flow started.
                                    FloatWindowProvider.getCurrent().mapShowing = false;
                                    if (granted) {
                                        HashMap<String, String> perResultMap = new HashMap<>();
                                        perResultMap.put("pkg", getPkgName());
                                        FirstStartStats.logEventMap("main_feature_storagepern1_success", perResultMap);
                                        // The capture runs 50 ms after the permission result, on
                                        // the handler.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                HashMap<String, String> screenshotMap = new HashMap<>();
                                                screenshotMap.put("pkg", getPkgName());
                                                try {
                                                    String imagePath = CaptureFacade.getInstance().capture.screenshot(android.os.Process.myPid());
                                                    // screenshot reports failure through its return
                                                    // value: empty or "Later" shows the screen_failed
                                                    // toast, and "NoSpace" shows the storage toast and
                                                    // logs its own event. Any other value is taken as
                                                    // the image path.
                                                    if (TextUtils.isEmpty(imagePath) || imagePath.equals("Later")) {
                                                        ToastUtil.show(context, context.getResources().getString(R.string.screen_failed), Toast.LENGTH_SHORT);
                                                        floatingWindow.hideTopSetting();
                                                    } else if (imagePath.equals("NoSpace")) {
                                                        HashMap<String, String> requestMapErr = new HashMap<>();
                                                        requestMapErr.put("pkg", getPkgName());
                                                        FirstStartStats.logEventMap("main_screenshot_ram_notenogh", requestMapErr);
                                                        ToastUtil.show(context, context.getResources().getString(R.string.out_of_storage_picture), Toast.LENGTH_SHORT);
                                                        floatingWindow.hideTopSetting();
                                                    } else {
                                                        floatingWindow.showCaptureResult(11, imagePath);
                                                        floatingWindow.showScreenshotPreview(false);
                                                        screenshotMap.put("result", "success");
                                                    }
                                                } catch (Exception ex) {
                                                    screenshotMap.put("result", "fail");
                                                    ex.printStackTrace();
                                                }
                                                FirstStartStats.logEventMap("main_features_screenshot_result", screenshotMap);
                                            }
                                        }, 50);
                                    } else {
                                        HashMap<String, String> perResultMap = new HashMap<>();
                                        perResultMap.put("pkg", getPkgName());
                                        FirstStartStats.logEventMap("main_feature_storagepern1_failed", perResultMap);
                                        ToastUtil.show(context, context.getResources().getString(R.string.fw_permission_deny_text), Toast.LENGTH_SHORT);
                                        floatingWindow.hideTopSetting();
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onSecondImageClick() {
                    // Toggles recording from the recorder's reported status: -5001 or 50030
                    // starts, 50010 shows or stops, and -20 only logs. Any other status does
                    // nothing.
                    requestPermission(new PermissionFlowConfig.CompletionListener() {
                        @Override
                        public void onComplete(boolean granted) {
                            FloatWindowProvider.getCurrent().mapShowing = false;
                            if (granted) {
                                try {
                                    int result = recorder.getOverlayController().queryStatus();
                                    if (result == -5001 || result == 50030) {
                                        HashMap<String, String> recordMap = new HashMap<>();
                                        recordMap.put("pkg", getPkgName());
                                        FirstStartStats.logEventMap("main_features_startrecord_click", recordMap);
                                        // The file name is "Screen-" followed by a yyyyMMdd-HHmmss
                                        // stamp in Locale.US, the resolution description and
                                        // ".mp4".
                                        String date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                                        String videoName = "Screen-" + date + "-" + recorder.describeResolution() + ".mp4";
                                        int recordResult = recorder.getOverlayController().startRecording(videoName);
                                        // These two return codes log the storage event and show
                                        // the out_of_storage_video toast; every other code is
                                        // treated as a started recording.
                                        if (recordResult == -21 || recordResult == 41) {
                                            HashMap<String, String> recordMapErr = new HashMap<>();
                                            recordMapErr.put("pkg", getPkgName());
                                            FirstStartStats.logEventMap("main_record_ram_notenogh", recordMapErr);
                                            ToastUtil.show(context, context.getString(R.string.out_of_storage_video), Toast.LENGTH_SHORT);
                                            floatingWindow.hideTopSetting();
                                        } else {
                                            // The observer feeds elapsed time into the floating
                                            // record view; it is removed again when recording
                                            // stops or the inspector is destroyed.
                                            recorder.audioRecorder.addObserver(recorderObserver);
                                            floatingWindow.hideTopSetting();
                                            // Stop sets recordStarted and re-enters this handler.
                                            // With the status at 50010, that second pass takes the
                                            // stop branch below.
                                            floatingWindow.initFloatingRecord(new FloatingRecordView.StopListener() {
                                                @Override
                                                public void onStop() {
                                                    floatingWindow.setRecordStarted(true);
                                                    onSecondImageClick();
                                                }
                                            });
                                            floatingWindow.showFloatingRecord();
                                            floatingWindow.updateRecordTime("00:00");
                                            floatingWindow.animateFloatingBall();
                                        }
                                    } else if (result == 50010) {
                                        // Tapping the button while recording only brings back the
                                        // record view; stopping goes through the record view's
                                        // stop, which sets recordStarted first.
                                        if (!floatingWindow.isRecordStarted()) {
                                            floatingWindow.hideTopSetting();
                                            floatingWindow.animateFloatingBall();
                                            floatingWindow.showFloatingRecord();
                                        } else {
                                            HashMap<String, String> finRecordMap = new HashMap<>();
                                            finRecordMap.put("pkg", getPkgName());
                                            FirstStartStats.logEventMap("main_features_closerecord_click", finRecordMap);

                                            HashMap<String, String> finRecordEnd = new HashMap<>();
                                            finRecordEnd.put("pkg", getPkgName());
                                            // Milliseconds become whole seconds before formatting.
                                            // For example 125000 ms gives 125 s, shown as "02:05".
                                            finRecordEnd.put("duration", DateUtils.formatElapsedTime(recorder.audioRecorder.elapsedMillis / 1000L));
                                            finRecordEnd.put("finishType", "1");
                                            // The default 101 maps to "standard"; a stored value
                                            // outside 100 to 102 leaves the resolution key out of
                                            // the event.
                                            int quality = PrefsHelper.getInt(context, "video_quality", 101);
                                            switch (quality) {
                                                case 100:
                                                    finRecordEnd.put("resolution", "high");
                                                    break;
                                                case 101:
                                                    finRecordEnd.put("resolution", "standard");
                                                    break;
                                                case 102:
                                                    finRecordEnd.put("resolution", "low");
                                                    break;
                                            }
                                            FirstStartStats.logEventMap("main_features_recordend", finRecordEnd);
                                            // The recording is stopped before the observer is
                                            // removed and the result is shown from the recorder's
                                            // output path.
                                            recorder.getOverlayController().stopRecording();
                                            recorder.audioRecorder.deleteObserver(recorderObserver);
                                            floatingWindow.hideTopSetting();
                                            floatingWindow.hideFloatingRecord();
                                            floatingWindow.updateRecordTime("");
                                            floatingWindow.showCaptureResult(10, recorder.audioRecorder.outputPath);
                                            floatingWindow.showScreenshotPreview(true);
                                        }
                                    } else if (result == -20) {
                                        Log.e("BaseInspector", "RecorderScreenService:: NO CAPTURE PERMISSION");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                ToastUtil.show(context, context.getResources().getString(R.string.fw_permission_deny_text), Toast.LENGTH_SHORT);
                                floatingWindow.hideTopSetting();
                            }
                        }
                    });
                }

                @Override
                public void onThirdImageClick() {
                    HashMap<String, String> settingMap = new HashMap<>();
                    settingMap.put("pkg", getPkgName());
                    FirstStartStats.logEventMap("main_features_click_setting", settingMap);
                    floatingWindow.showSettingView();
                    floatingWindow.hideTopSetting();
                }

                @Override
                public void onForthImageClick() {
                    HashMap<String, String> exitMap = new HashMap<>();
                    exitMap.put("pkg", getPkgName());
                    FirstStartStats.logEventMap("main_features_cote_click_exit", exitMap);
                    FirstStartStats.logEventMap("main_features_exitpopup_show", exitMap);
                    // The listener is installed before the alert is shown, so either button
                    // already has its handler.
                    floatingWindow.setExitAlertListener(new ExitAlertView.ExitAlertListener() {
                        @Override
                        public void onCancel() {
                            HashMap<String, String> cancelMap = new HashMap<>();
                            cancelMap.put("pkg", pkgName);
                            FirstStartStats.logEventMap("main_features_exitpopup_click_cancel", cancelMap);
                            // Cancel restores the bar according to the floating view's x position:
                            // at x 0 it hides the bar, elsewhere it shows the full bar.
                            if (floatingWindow.floatingView.getLayoutParams().x == 0) {
                                floatingWindow.hideTopSetting();
                            } else {
                                floatingWindow.showTopSettingFull();
                            }
                            floatingWindow.hideExitAlert();
                        }

                        @Override
                        public void onExit() {
                            HashMap<String, String> exitMap = new HashMap<>();
                            exitMap.put("pkg", pkgName);
                            FirstStartStats.logEventMap("main_features_exitpopup_click_ok", exitMap);
                            floatingWindow.hideAllViews();
                            AppGuardService.sendExitGame();
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
                            // context that is not an Activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addCategory(Intent.CATEGORY_HOME);
                            context.startActivity(i);
                            // new Handler() binds to the calling thread's Looper. After 500 ms it
                            // asks the system to kill the target package's background processes,
                            // and any exception, such as a missing permission, is only printed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                        manager.killBackgroundProcesses(pkgName);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    });
                    floatingWindow.showExitAlert();
                    floatingWindow.hideTopSetting();
                }

                @Override
                public void onTopLeftArrowClick() {
                    floatingWindow.hideTopSettingToBall();
                    HashMap<String, String> arrowMap = new HashMap<>();
                    arrowMap.put("direction", "to right");
                    FirstStartStats.logEventMap("main_features_click_flip", arrowMap);
                }

                @Override
                public void onTopRightArrowClick() {
                    floatingWindow.hideTopSettingAndShowBall();
                    HashMap<String, String> arrowMap = new HashMap<>();
                    arrowMap.put("direction", "to left");
                    FirstStartStats.logEventMap("main_features_click_flip", arrowMap);
                }

                @Override
                public void onTopClick() {
                    floatingWindow.hideTopSetting();
                    floatingWindow.animateFloatingBall();
                }
            });
            if (isMakerMode()) {
                // The strategy view is prepared only until the per-package
                // "has_show_strategy_anim" flag is set, which hide does when it first shows it.
                if (!PrefsHelper.getBoolean(context, "has_show_strategy_anim" + pkgName)) {
                    floatingWindow.initStrategyView();
                }
                floatingWindow.initWindowViews();
                floatingWindow.setSupplyGroups(currentGroups);
                floatingWindow.setSupplyInfos(currentInfos);

                floatingWindow.setMakerListener(new MakerSettingView.MakerSettingListener() {
                    @Override
                    public void onItemSelected(int idx) {
                        // Taps with no groups, or with an index past the end of the list, are
                        // ignored.
                        if (currentGroups == null || currentGroups.size() == 0) return;
                        if (idx >= currentGroups.size()) return;
                        int locked = currentGroups.get(idx).locked;
                        // A locked group is never toggled; tapping it opens the share view
                        // instead.
                        if (locked == 1) {
                            floatingWindow.openShare();
                        } else {
                            // Toggles the id: adds it when absent, otherwise the iterator removes
                            // every copy of it.
                            if (selectedIds.indexOf(currentGroups.get(idx).id) < 0) {
                                selectedIds.add(currentGroups.get(idx).id);
                            } else {
                                Iterator<String> it = selectedIds.iterator();
                                while (it.hasNext()) {
                                    if (it.next().equals(currentGroups.get(idx).id)) {
                                        it.remove();
                                    }
                                }
                            }
                            // The overlay's infos are re-queried from the toggled ids;
                            // currentInfos itself is not updated here.
                            floatingWindow.setSupplyInfos(queryInfos(selectedIds));
                        }
                    }

                    @Override
                    public void onHideAllChanged(boolean isHideAll) {
                        if (isHideAll) {
                            floatingWindow.hideMarkerView();
                        } else {
                            floatingWindow.showMarkerView();
                        }
                    }
                });
            }
        }
    }

    /**
     * Decides whether the constructor loads supply data and prefetches images, and whether the
     * overlay gets its maker views.
     */
    public abstract boolean isMakerMode();

    @Override
    public void reset() {
        int last = state.get();
        if (last != 10) {
            state.set(10);
            hideFloatingWindow();
        }
    }

    @Override
    public void hide() {
        if (recordTask != null) {
            recordTask.resetState();
        }
        state.set(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The speed-result flag is one-shot: it is cleared as soon as it is read, so the
                // next hide takes the normal branch.
                if (AppPrefs.getFlag("key_show_speed_result", false)) {
                    AppPrefs.putFlag("key_show_speed_result", false);
                    floatingWindow.hideFloatingBall();
                    FloatingWindowController.showSpeedResult(context);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 6 s delayed step is skipped if reset ran in the meantime and
                            // left the state at 10.
                            if (state.get() == 10) {
                                return;
                            }
                            boolean over = pkgName.equals(recorder.getCurrentPackage());
                            // The strategy view is shown at most once per package: only when
                            // lastStatus is still -1, maker mode is on, the recorder's current
                            // package is the target and the flag is unset. Otherwise the ball-show
                            // event is logged.
                            if (lastStatus == -1 && isMakerMode() && over
                                    && !PrefsHelper.getBoolean(context, "has_show_strategy_anim" + pkgName)) {
                                PrefsHelper.putBoolean(context, "has_show_strategy_anim" + pkgName, true);
                                floatingWindow.showStrategyView();
                            } else {
                                HashMap<String, String> requestMap = new HashMap<>();
                                requestMap.put("pkg", pkgName);
                                // status is "1" when the red-dot preference is true, and it
                                // defaults to true, otherwise "2".
                                requestMap.put("status", PrefsHelper.getBoolean(BaseApplication.getInstance(), "floating_red_dot_" + pkgName, true) ? "1" : "2");
                                // The position preference is kept per screen orientation. The
                                // number before the first "_" picks the side, so "0_350" gives
                                // left and "1_350" gives right; a missing or underscore-free value
                                // gives left.
                                String locationConfig = PrefsHelper.getString(BaseApplication.getInstance(), "location_fornite_new_" + BaseApplication.getInstance().getResources().getConfiguration().orientation, "");
                                if (!TextUtils.isEmpty(locationConfig) && locationConfig.contains("_")) {
                                    requestMap.put("position", Integer.parseInt(locationConfig.split("_")[0]) == 0 ? "left" : "right");
                                } else {
                                    requestMap.put("position", "left");
                                }
                                FirstStartStats.logEventMap("main_lobby_floating_ball_show", requestMap);
                                floatingWindow.animateFloatingBall();
                            }
                        }
                    }, 6000);
                } else {
                    // floatingWindow is null when the constructor had no handler, and then this
                    // branch does nothing.
                    if (floatingWindow != null) {
                        floatingWindow.updateRecordTime("");
                        floatingWindow.hideMakerViews();
                        floatingWindow.animateFloatingBall();
                        HashMap<String, String> requestMap = new HashMap<>();
                        requestMap.put("pkg", pkgName);
                        requestMap.put("status", PrefsHelper.getBoolean(BaseApplication.getInstance(), "floating_red_dot_" + pkgName, true) ? "1" : "2");
                        String locationConfig = PrefsHelper.getString(BaseApplication.getInstance(), "location_fornite_new_" + BaseApplication.getInstance().getResources().getConfiguration().orientation, "");
                        if (!TextUtils.isEmpty(locationConfig) && locationConfig.contains("_")) {
                            requestMap.put("position", Integer.parseInt(locationConfig.split("_")[0]) == 0 ? "left" : "right");
                        } else {
                            requestMap.put("position", "left");
                        }
                        FirstStartStats.logEventMap("main_lobby_floating_ball_show", requestMap);
                        // The same map is reported again through PlatformReporter with a
                        // per-package event pattern.
                        PlatformReporter.reportGameEvent(pkgName, "main_%s_lobby_floating_ball_show", requestMap);
                    }
                }
            }
        });
        // These three trackers are cleared on every hide; lastMode is not cleared.
        lastIndex = -1;
        lastOffset = -1;
        lastFlag = -1;
    }

    @Override
    public void show() {
        if (state.get() == 10) {
            state.set(2);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatingWindow != null) {
                            floatingWindow.hideMakerViews();
                            floatingWindow.animateFloatingBall();
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing is hidden when there is no handler.
     */
    protected void hideFloatingWindow() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (floatingWindow != null) {
                        floatingWindow.hideAllViews();
                    }
                }
            });
        }
    }

    /**
     * Reads currentPkg, so callers must set it first, as reloadData does.
     */
    protected List<SupplyGroupEntity> queryGroups() {
        return DataManager.getInstance().getSupplyGroups(currentPkg);
    }

    protected List<SupplyInfoEntity> queryInfos(List<String> ids) {
        return DataManager.getInstance().querySupplyInfos(ids);
    }

    @Override
    public InspectResult inspect(long timestamp, Bitmap screen) {
        return null;
    }

    @Override
    public InspectResult getResult() {
        return stateMachine;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isAllApps() {
        return false;
    }

    /**
     * The comparison ignores case, and switching to the package already shown does nothing. Unlike
     * loadSelection, the default selection here takes every group, locked ones included, while the
     * overlay reports the supply as locked.
     */
    public void switchPkg(String pkg) {
        if (!pkg.equalsIgnoreCase(currentPkg)) {
            currentPkg = pkg;
            currentGroups = groupsByPkg.get(currentPkg);
            // An unknown package gets an empty list, so the overlay receives an empty list rather
            // than null.
            if (currentGroups == null) currentGroups = new ArrayList<>();
            selectedIds.clear();
            // The key carries the package name, so each package keeps its own selection.
            String idsString = PrefsHelper.getString(context, "fw_check_id" + pkg, null);
            if (idsString == null) {
                for (SupplyGroupEntity group : currentGroups) {
                    if (floatingWindow != null && floatingWindow.isSupplyLocked()) {
                        selectedIds.add(group.getId());
                    } else if (group.locked != 1) {
                        selectedIds.add(group.getId());
                    }
                }
            } else if (!idsString.equals("")) {
                for (SupplyGroupEntity group : currentGroups) {
                    if ((idsString + ",").contains("," + group.getId() + ",")) {
                        selectedIds.add(group.getId());
                    }
                }
            }
            currentInfos = queryInfos(selectedIds);
            // Overlay updates are posted to the handler, and the null check is repeated inside the
            // runnable.
            if (floatingWindow != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatingWindow != null) {
                            floatingWindow.setSupplyGroups(currentGroups);
                            floatingWindow.setSupplyInfos(currentInfos);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void destroy() {
        // The state becomes 100 and the observer is removed even if it was never added, which
        // java.util.Observable treats as a no-op.
        state.set(100);
        recorder.audioRecorder.deleteObserver(recorderObserver);
        // The overlay's windows go with the inspector; the next one adds its own views afresh.
        if (floatingWindow != null) {
            floatingWindow.removeAllViews();
        }
    }

    /**
     * Sets mapShowing before the flow starts; each completion listener in this class sets it back
     * to false. The recorder's projection intent is handed to PermissionManager as its pending
     * intent first.
     */
    void requestPermission(final PermissionFlowConfig.CompletionListener listener) {
        FloatWindowProvider.getCurrent().mapShowing = true;
        PermissionFlow.getInstance();
        PermissionManager.getInstance().pendingIntent = recorder.projectionIntent;
        PermissionFlowConfig.Builder configBuilder = new PermissionFlowConfig.Builder(context);
        configBuilder.add("retry");
        // The "record" step is added only when the audio recording flag is on; "retry", "write"
        // and "capture" are always added.
        if (AppPrefs.getFlag("key_recorder_audio_state", false)) {
            configBuilder.add("record", 2);
        }
        configBuilder.add("write", 2);
        configBuilder.add("capture", 2);
        configBuilder.setCompletionListener(listener);
        // The intent returned by the flow is passed on to the app's RecorderScreenService, as the
        // "capture_intent" extra of a "permission_capture_done" intent sent to an explicit
        // component.
        configBuilder.setResultListener(new PermissionFlowConfig.ResultListener() {
            @Override
            public void onResult(Intent intent) {
                // This local pkgName is the app's own package and shadows the inspector's target
                // package field.
                String pkgName = BaseApplication.getInstance().getPackageName();
                ComponentName componentName = new ComponentName(pkgName, "com.dornezo.screencapture.RecorderScreenService");
                Intent i = new Intent("permission_capture_done");
                i.setComponent(componentName);
                i.putExtra("capture_intent", intent);
                BaseApplication.getInstance().startService(i);
            }
        });
        PermissionFlow.start(null, configBuilder.build());
    }

    /**
     * Both branches divide by 1440, so for example 720 gives 0.5 and 1440 gives 1.0.
     */
    protected float toRatio(boolean b, int xOrY) {
        if (b) return xOrY / 1440.0F;
        return xOrY / 1440.0F;
    }

    protected float toRatioAlt(boolean b, int xOrY) {
        if (b) return xOrY / 1440.0F;
        return xOrY / 1440.0F;
    }

    /**
     * volatile because hide's delayed runnable reads it on the handler thread; this class reads it
     * but never changes it.
     */
    protected volatile int lastStatus = -1;

    protected int lastIndex = -1;
    protected int lastOffset = -1;
    protected int lastFlag = -1;
    protected int lastMode = -1;

    /**
     * Reacts only to AudioRecorder notifications. Status 50010 posts the time text passed as arg
     * to the record label. Status 41 logs a recording end with finishType "2" and a storage event,
     * then tears down the overlay and shows the saved file.
     */
    Observer recorderObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object arg) {
            if (observable instanceof AudioRecorder) {
                AudioRecorder ar = (AudioRecorder) observable;
                if (ar.statusCode == 50010) {
                    Log.e("BaseInspector", "RecorderState ::  time::" + arg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // arg is cast to String, so the recorder must pass the formatted time
                            // as a String for this status.
                            floatingWindow.updateRecordTime((String) arg);
                        }
                    });
                } else if (ar.statusCode == 41) {
                    HashMap<String, String> endMap = new HashMap<>();
                    endMap.put("pkg", getPkgName());
                    endMap.put("duration", DateUtils.formatElapsedTime(recorder.audioRecorder.elapsedMillis / 1000L));
                    endMap.put("finishType", "2");
                    FirstStartStats.logEventMap("main_features_recordend", endMap);

                    HashMap<String, String> endMapSpace = new HashMap<>();
                    endMapSpace.put("pkg", getPkgName());
                    FirstStartStats.logEventMap("main_record_ram_notenogh", endMapSpace);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, context.getResources().getString(R.string.fw_video_storage_not_enough), Toast.LENGTH_SHORT);
                            floatingWindow.hideAllViews();
                            floatingWindow.updateRecordTime("");
                            // The result view is shown with the recorder's output path, as on a
                            // manual stop, but with preview flag false.
                            floatingWindow.showCaptureResult(10, recorder.audioRecorder.outputPath);
                            floatingWindow.showScreenshotPreview(false);
                        }
                    });
                    Log.e("BaseInspector", "RecorderState  :: facade::" + arg);
                }
            }
        }
    };
}
