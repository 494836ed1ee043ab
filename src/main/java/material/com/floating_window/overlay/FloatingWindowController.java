package material.com.floating_window.overlay;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.garsario.data.config.AbTestConfig;
import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.util.RecorderUtils;
import com.dornezo.libscreenlocation.model.Region2;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.app.BaseApplication;
import material.com.base.launcher.IntentLauncher;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtils;
import material.com.base.util.ToastUtil;
import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.R;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.util.RandomUtil;
import material.com.floating_window.util.WindowManagerHelper;
import material.com.floating_window.activity.AutoRecorderVideoActivity;
import material.com.floating_window.activity.ShareActivity;
import material.com.floating_window.activity.VideoActivity;
import material.com.floating_window.component.AutoRecorderPreviewView;
import material.com.floating_window.component.CaptureResultView;
import material.com.floating_window.component.ExitAlertView;
import material.com.floating_window.component.FloatingRecordView;
import material.com.floating_window.component.FloatingView;
import material.com.floating_window.component.FullScreenImageView;
import material.com.floating_window.component.KillAnimView;
import material.com.floating_window.component.MakerSettingView;
import material.com.floating_window.component.OpenMapView;
import material.com.floating_window.component.RetryPermissionView;
import material.com.floating_window.component.RoundToastView;
import material.com.floating_window.component.SettingView;
import material.com.floating_window.component.StartGameView;
import material.com.floating_window.component.StrategyView;
import material.com.floating_window.component.ToastView;
import material.com.floating_window.component.TopSettingView;
import material.com.floating_window.component.marker.MarkerFloatingView;

public abstract class FloatingWindowController {
    // 目标包名，当某个悬浮是属于某个游戏时需要知道
    protected String targetPackage = "";

    private boolean supplyLocked = false;

    private MarkerFloatingView markerFloatingView;
    WindowManager.LayoutParams layoutParams;

    // 用于处理地图标记的悬浮UI
    protected MakerSettingView makerSettingView;

    private boolean floatingAttached = false;
    private boolean strategyAttached = false;
    private boolean mapAttached = false;
    private boolean startGameAttached = false;
    public boolean startGameShowing = false;
    private boolean settingAttached = false;
    private boolean floatingBallFlag = false;
    public boolean mapShowing = false;
    public boolean captureShowing = false;
    private boolean topViewAttached = false;
    private boolean captureAttached = false;
    private boolean autoRecorderAttached = false;
    private boolean fullScreenAttached = false;
    private boolean exitAlertAttached = false;
    private boolean retryAttached = false;
    private boolean recordViewAttached = false;
    private boolean recordingFlag = false;

    public interface HideCallback {
        void onHidden();
    }

    Context context;
    protected WindowManager windowManager;

    public FloatingView floatingView;
    StrategyView strategyView;
    OpenMapView openMapView;
    StartGameView startGameView;
    public SettingView settingView;
    public CaptureResultView captureResultView;
    public AutoRecorderPreviewView autoRecorderPreviewView;
    FullScreenImageView fullScreenImageView;
    public ExitAlertView exitAlertView;
    RetryPermissionView retryPermissionView;
    private FloatingRecordView floatingRecordView;
    private KillAnimView killAnimView;
    TopSettingView topSettingView;

    // 记录哪些UI需要显示
    private boolean showResource = true;
    private boolean showRadar = true;
    private boolean recordAudio = true;
    private boolean showNotification = true;
    private int craftMapIndex;
    private long settingShowTime;
    private long strategyShowTime;

    VideoActivity.SaveCallback videoListener;
    AutoRecorderVideoActivity.PreviewListener autoRecorderListener;

    private boolean killAnimAttached;


    private String crosshairTestGroup; // test_crosshair
    private static String crosshairSkinKey = "";

    public FloatingWindowController(Context context, String targetPackage) {
        this.context = context;
        this.targetPackage = targetPackage;
        this.windowManager = WindowManagerHelper.getWindowManager(context);

        showResource = PrefsHelper.getBoolean(context, "fw_show_resource", true);
        showRadar = PrefsHelper.getBoolean(context, "fw_show_radar", true);
        showNotification = PrefsHelper.getBoolean(context, "fw_show_notification", true);
        recordAudio = PrefsHelper.getBoolean(context, "fw_record_audio", true);
        craftMapIndex = PrefsHelper.getInt(context, "craft_map_index", 0);

        crosshairTestGroup = AbTestConfig.getInstance().getTag("test_crosshair");

        // crosshairSkinKey = fw_crosshair_skin_<skin>_<color>_<size>
        if ("b".equalsIgnoreCase(crosshairTestGroup)) {
            crosshairSkinKey = PrefsHelper.getBoolean(context, "fw_show_crosshair", true)
                    ? "fw_crosshair_skin_" + PrefsHelper.getInt(context, "fw_crosshair_skin", 2)
                    + "_" + PrefsHelper.getInt(context, "fw_crosshair_color", 4) + "_"
                    + PrefsHelper.getInt(context, "fw_crosshair_size", 1) : "";
        } else {
            crosshairSkinKey = PrefsHelper.getBoolean(context, "fw_show_crosshair", false)
                    ? "fw_crosshair_skin_" + PrefsHelper.getInt(context, "fw_crosshair_skin", 2)
                    + "_" + PrefsHelper.getInt(context, "fw_crosshair_color", 4) + "_"
                    + PrefsHelper.getInt(context, "fw_crosshair_size", 1) : "";
        }

    }

    public void initWindowViews() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();

        if(DisplayUtils.getWindowType() == WindowManager.LayoutParams.TYPE_TOAST) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        markerFloatingView = new MarkerFloatingView(context);
        makerSettingView = new MakerSettingView(context);
        makerSettingView.initViews();
    }

    public void showMarkerMap(Region2 topRegion, final float vWidth, final float vHeight, Map<String, String> pathMap, boolean isHWholeMap, int mapId) {

        makerInitialized = true;

        layoutParams.x = topRegion.getX();
        layoutParams.y = topRegion.getY();
        layoutParams.width = topRegion.getWidth();
        layoutParams.height = topRegion.getHeight();

        markerFloatingView.setIsHWholeMap(isHWholeMap);
        markerFloatingView.setScale(vWidth, vHeight);

        markerFloatingView.setPathMap(pathMap);
        markerFloatingView.draw();

    }

    public void setMakerListener(MakerSettingView.MakerSettingListener listener) {
        makerSettingView.setListener(listener);
    }

    public void resetMakerView() {
        if (makerSettingView != null) {
            makerSettingView.showList();
        }
    }

    public void setSupplyGroups(List<SupplyGroupEntity> groupList) {
        // 已解锁时清除所有分组的锁定状态
        if (supplyLocked) {
            for (SupplyGroupEntity item : groupList) {
                item.setLocked(0);
            }
        }
        makerSettingView.setData(groupList);
    }

    public void setSupplyInfos(List<SupplyInfoEntity> data) {
        markerFloatingView.setData(data);
    }

    public void showMarkerView() {
        markerFloatingView.setVisibility(View.VISIBLE);
    }

    public void hideMarkerView() {
        markerFloatingView.setVisibility(View.GONE);
    }

    private boolean makerViewAttached = false;
    private boolean makerInitialized = false;

    public void showMakerViews() {
        if (!makerInitialized) {
            throw new RuntimeException("在调用show()之前，需先initMakerView");
        }

        if (makerViewAttached) {
            try {
                windowManager.updateViewLayout(markerFloatingView, layoutParams);
                windowManager.updateViewLayout(makerSettingView, makerSettingView.getLayoutParams());
            } catch (IllegalArgumentException e) {
                try {
                    windowManager.addView(markerFloatingView, layoutParams);
                    windowManager.addView(makerSettingView, makerSettingView.getLayoutParams());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
        } else {
            makerViewAttached = true;
            try {
                windowManager.addView(markerFloatingView, layoutParams);
                windowManager.addView(makerSettingView, makerSettingView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!PrefsHelper.getBoolean(context, "fw_hide_all")) {
            markerFloatingView.setVisibility(View.VISIBLE);
        }
        makerSettingView.setVisibility(View.VISIBLE);
    }

    public void hideMakerViews() {
        if (markerFloatingView == null) {
            return;
        }

        markerFloatingView.setVisibility(View.GONE);
        makerSettingView.setVisibility(View.GONE);
    }

    public void removeMakerViews() {
        makerViewAttached = false;
        if (markerFloatingView != null) {
            try {
                windowManager.removeViewImmediate(markerFloatingView);
            } catch (Exception e) {
            }
        }
        if (makerSettingView != null) {
            try {
                windowManager.removeViewImmediate(makerSettingView);
            } catch (Exception e) {
            }
        }

        markerFloatingView = null;
        makerSettingView = null;
    }

    public void initFloatingBall(final TopSettingView.TopSettingListener topSettingListener) {
        if (!getTargetPackage().equals("com.mojang.minecraftpe")) {
            floatingView = new FloatingView(context);
            floatingView.attachToWindow(windowManager);
            floatingView.setGuideState(0,"");
            floatingView.setListener(new FloatingView.ClickListener() {
                @Override
                public void onBallClick() {
                    floatingView.setViewClickable(false);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pkg", getTargetPackage());

                    boolean isRedDot = PrefsHelper.getBoolean(BaseApplication.getInstance(), "floating_red_dot_" + getTargetPackage(), true);
                    if(isRedDot){
                        map.put("status","1");
                    }else{
                        map.put("status","2");
                    }

                    String position = PrefsHelper.getString(BaseApplication.getInstance(), "location_fornite_new_" + BaseApplication.getInstance().getResources().getConfiguration().orientation, "");
                    if(TextUtils.isEmpty(position) || !position.contains("_")){
                        // 靠左时使用left
                        map.put("position","left");
                    }else{
                        if(Integer.parseInt(position.split("_")[0]) == 0){
                            // 靠左时使用left
                            map.put("position","left");
                        }else{
                            // 靠右时使用right
                            map.put("position","right");
                        }
                    }
                    FirstStartStats.logEventMap("main_lobby_floating_ball_click", map);
                    PlatformReporter.reportGameEvent(getTargetPackage(), "main_%s_lobby_floating_ball_click", map);

                    if(topSettingView == null){
                        initTopSettingView();
                        setTopSettingListener(topSettingListener);
                    }
                    slideFloatingBallAside();
                    floatingView.setViewClickable(true);
                }
            });
        }
    }

    public void animateFloatingBall() {
        showFloatingView();
        if (floatingView == null) {
            return;
        }
        if(toastShowing){
            return;
        }
        if(settingView != null && settingView.getVisibility() == View.VISIBLE && settingAttached){
            return;
        }
        if(strategyView != null && strategyView.getVisibility() == View.VISIBLE && strategyAttached){
            return;
        }
        floatingView.animate().translationY(-floatingView.getBallViewHeight()).setListener(null).setDuration(0).start();
        floatingView.animate().translationY(0.0f).setListener(null).setDuration(300).start();
    }

    public void showFloatingView() {
        if (floatingView == null) {
            return;
        }
        if(toastShowing){
            return;
        }
        if(settingView != null && settingView.getVisibility() == View.VISIBLE && settingAttached){
            return;
        }
        if(strategyView != null && strategyView.getVisibility() == View.VISIBLE && strategyAttached){
            return;
        }
        Log.e("----","showFloatingView");
        if (!floatingAttached) {
            floatingAttached = true;

            try {
                windowManager.addView(floatingView, floatingView.getLayoutParams());

                if(!FloatWindowProvider.getCurrent().getTargetPackage().equals("com.tencent.ig")){
                    if(PrefsHelper.getBoolean(context, "floating_guide", true)){
                        floatingView.setGuideVisibility(View.VISIBLE);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                        FirstStartStats.logEventMap("main_lobby_floating_ball_guide_dia_show", map);
                        // 5秒后自动消失
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (floatingView != null) {
                                    floatingView.animateGuideVisibility(View.GONE);
                                }
                                PrefsHelper.putBoolean(context, "floating_guide", false);
                            }
                        }, 5000);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                windowManager.updateViewLayout(floatingView, floatingView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        floatingView.setVisibility(View.VISIBLE);
    }

    public void hideFloatingBall() {
        if (floatingView == null || !floatingAttached ) {
            return;
        }
        try {
            floatingView.setVisibility(View.GONE);
            windowManager.updateViewLayout(floatingView, floatingView.getLayoutParams());
        }catch (Throwable e) {
            FirstStartStats.logEventPair("main_floating_ball_bug", "");
            String pkgName = BaseApplication.getInstance().getPackageName();
            String className = "com.dornezo.screencapture.AppGuardService";
            ComponentName mComponentName = new ComponentName(pkgName,className);
            Intent intent = new Intent("suicide");
            intent.setComponent(mComponentName);
            BaseApplication.getInstance().startService(intent);
            e.printStackTrace();
        }
    }

    public void slideFloatingBallAside() {
        if (floatingView == null || !floatingAttached) {
            return;
        }
        floatingView.animate().translationY(-floatingView.getBallViewHeight()).
                setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(floatingView == null){
                    return;
                }
                floatingView.setVisibility(View.GONE);
                if(floatingView.getLayoutParams().x == 0){
                    showTopSettingWithBall();
                }else if(floatingView.getLayoutParams().x == DensityUtil.dpToPx(context, 25.0f)){
                    showTopSettingWithBall();
                }else{
                    showTopSettingFull();
                }
                hideFloatingBall();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    public void showFloatingGuide() {
        String key = "floating_red_dot_" + FloatWindowProvider.getCurrent().getTargetPackage();
        if( PrefsHelper.getBoolean(context, key, true) && PrefsHelper.getBoolean( context, "floating_guide", true)){
            floatingView.animateGuideVisibility(View.VISIBLE);

            HashMap<String, String> map = new HashMap<>();
            map.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
            FirstStartStats.logEventMap("main_lobby_floating_ball_guide_dia_show", map);

            // 5秒后自动消失
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (floatingView != null) {
                        floatingView.animateGuideVisibility(View.GONE);
                    }
                    PrefsHelper.putBoolean(context, "floating_guide", false);
                }
            }, 5000);
        }
    }
    public void removeFloatingView() {
        floatingAttached = false;
        if (floatingView != null) {
            try {
                windowManager.removeViewImmediate(floatingView);
            } catch (Exception e) {
            }
            floatingView = null;
        }
    }


    public void initStrategyView() {
        strategyView = new StrategyView(context);
        strategyView.show();
        setStrategyCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStrategyView();
                animateFloatingBall();
            }
        });


    }

    public void showStrategyView() {
        if (strategyView == null) {
            initStrategyView();
        }
        if (!strategyAttached) {
            try {
                windowManager.addView(strategyView, strategyView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            strategyAttached = true;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_ingame_guide1_show",map);
        strategyShowTime = System.currentTimeMillis();
        strategyView.showAndPlay();

    }

    public void hideStrategyView() {
        if(strategyView != null && strategyView.getVisibility() != View.GONE) {
            HashMap<String, String> map = new HashMap<>();
            map.put("pkg", getTargetPackage());
            map.put("cid", "-1");
            map.put("trigger", "1");
            long showTime = System.currentTimeMillis() - strategyShowTime;
            map.put("duration", "" + showTime);
            FirstStartStats.logEventMap("main_lobby_introd_panel_close",map);
            strategyView.hideAndStop();
        }
    }

    public void removeStrategyView() {
        strategyAttached = false;
        if (strategyView != null) {
            try {
                windowManager.removeViewImmediate(strategyView);
            } catch (Exception e) {
            }
            strategyView = null;
        }
    }

    public void setStrategyCloseListener(View.OnClickListener listener) {
        strategyView.setClickCloseListener(listener);
    }

    public void initOpenMapView() {
        openMapView = new OpenMapView(context);
        openMapView.show();
        openMapView.setClickCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOpenMap();
                animateFloatingBall();
            }
        });
    }

    public void showOpenMap(int top, int drawop) {
        hideFloatingBall();
        if (openMapView == null) {
            initOpenMapView();
        }
        openMapView.setMTop(top + drawop);
        if (!mapAttached) {
            try {
                windowManager.addView(openMapView, openMapView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapAttached = true;
        }

        openMapView.showAndPlay();
        FirstStartStats.logEventTriple("main_ingame_guide3map_show", "pkg", getTargetPackage());
    }

    public void hideOpenMap() {
        if(openMapView != null && openMapView.getVisibility() != View.GONE) {
            openMapView.hideAndStop();
            this.showFloatingGuide();
        }
    }

    public boolean isOpenMapVisible() {
        if (openMapView == null) {
            return false;
        }
        return openMapView.getVisibility() == View.VISIBLE;
    }

    public void removeOpenMapView() {
        mapAttached = false;
        if (openMapView != null) {
            try {
                windowManager.removeViewImmediate(openMapView);
            } catch (Exception e) {
            }
            openMapView = null;
        }
    }


    public void initStartGameView() {
        startGameView = new StartGameView(context);
        startGameView.show();
        startGameView.setClickCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStartGame();
                animateFloatingBall();
            }
        });
    }

    public void showStartGame(int left) {
        hideStrategyView();
        hideFloatingBall();
        if (startGameView == null) {
            initStartGameView();
        }
        startGameView.setMLeft(left);
        if (!startGameAttached) {
            try {
                windowManager.addView(startGameView, startGameView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            startGameAttached = true;
        }
        startGameView.showAndPlay();
        startGameShowing = true;
        FirstStartStats.logEventTriple("main_ingame_guide2_show", "pkg", getTargetPackage());
    }

    public void hideStartGame() {
        if(startGameView != null && startGameView.getVisibility() != View.GONE) {
            startGameView.hideAndStop();
            startGameShowing = false;
        }
    }

    public void removeStartGameView() {
        startGameAttached = false;
        startGameShowing = false;
        if (startGameView != null) {
            try {
                windowManager.removeViewImmediate(startGameView);
            } catch (Exception e) {
            }
            startGameView = null;
        }
    }

    public static String getCrosshairSkinKey() {
        return crosshairSkinKey;
    }

    public void initSettingView() {
        settingView = new SettingView(context);
        settingView.initView();
        settingView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSettingView();
                // 同时自动起球
                if (makerSettingView == null || makerSettingView.getVisibility() != View.VISIBLE) {
                    animateFloatingBall();
                }
            }
        });
        settingView.setCrosshairListener(new SettingView.CrosshairListener() {
            @Override
            public void onChanged() {
                if ("b".equalsIgnoreCase(crosshairTestGroup)) {
                    crosshairSkinKey = PrefsHelper.getBoolean(context, "fw_show_crosshair", true)
                            ? "fw_crosshair_skin_" + PrefsHelper.getInt(context, "fw_crosshair_skin", 2)
                            + "_" + PrefsHelper.getInt(context, "fw_crosshair_color", 4) + "_"
                            + PrefsHelper.getInt(context, "fw_crosshair_size", 1) : "";
                } else {
                    crosshairSkinKey = PrefsHelper.getBoolean(context, "fw_show_crosshair", false)
                            ? "fw_crosshair_skin_" + PrefsHelper.getInt(context, "fw_crosshair_skin", 2)
                            + "_" + PrefsHelper.getInt(context, "fw_crosshair_color", 4) + "_"
                            + PrefsHelper.getInt(context, "fw_crosshair_size", 1) : "";
                }
                CrossHairManager.setSkinName(crosshairSkinKey);
            }
        });
    }

    public void showSettingView() {
        if (settingView == null) {
            initSettingView();
        }
        if (!settingAttached) {
            try {
                windowManager.addView(settingView, settingView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            settingAttached = true;
        }
        settingShowTime = System.currentTimeMillis();
        settingView.setVisibility(View.VISIBLE);
        // 准星
        CrossHairManager.getInstance(context).hide();
    }

    public void hideSettingView() {
        if(settingView != null && settingView.getVisibility() != View.GONE) {
            settingView.setVisibility(View.GONE);
        }
    }

    public void removeSettingView() {
        settingAttached = false;
        if (settingView != null) {
            try {
                windowManager.removeViewImmediate(settingView);
            } catch (Exception e) {
            }
            settingView = null;
        }
    }

    public void openShareActivity() {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.setAction("showShareView");
        intent.putExtra("packageName", targetPackage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public void unlockSupplies() {
        List<SupplyGroupEntity> groups = makerSettingView.getData();
        for (SupplyGroupEntity entity : groups) {
            entity.setLocked(0);
        }
        makerSettingView.refreshList();
        supplyLocked = true;
    }

    public void openShare() {
        openShareActivity();
    }

    public boolean isStrategyHidden() {
        return strategyView == null || strategyView.getVisibility() != View.VISIBLE;
    }

    public boolean isResourceShown() {
        return showResource;
    }

    public void setResourceShown(boolean show) {
        showResource = show;
        if (!showResource && markerFloatingView != null && makerSettingView.getVisibility() == View.VISIBLE) {
            hideMakerViews();
        }
    }

    public boolean isRadarShown() {
        return showRadar;
    }

    public void setRadarShown(boolean show) {
        showRadar = show;
    }

    public boolean isNotificationShown() {
        return showNotification;
    }

    public void setNotificationShown(boolean show) {
        showNotification = show;
    }

    public void setMapIndex(int index) {
        this.craftMapIndex = index;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public abstract String getTargetPackage();

    public long getSettingShowTime() {
        return settingShowTime;
    }

    private static boolean toastShowing;

    public static void showToast(Context context, SpannableStringBuilder builder) {
        toastShowing = true;
        // 悬浮窗Toast
        final ToastView toastView = new ToastView(context);
        toastView.setText(builder);
        final WindowManager windowManager = WindowManagerHelper.getWindowManager(context);
        toastView.setAlpha(0.0f);
        toastView.animate().alpha(1.0f).setDuration(1000).start();

        try {
            windowManager.addView(toastView, toastView.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    toastView.animate().alpha(0.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (toastView == null) {
                                return;
                            }
                            toastShowing = false;
                            try {
                                windowManager.removeViewImmediate(toastView);
                            } catch (Exception e) {
                                try {
                                    windowManager.removeView(toastView);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                } catch (Exception e) {
                }

            }
        }, 4000);
    }

    public static void showRoundToast(Context context, SpannableStringBuilder builder) {
        toastShowing = true;
        final RoundToastView toastView = new RoundToastView(context);
        toastView.setText(builder);
        final WindowManager windowManager = WindowManagerHelper.getWindowManager(context);
        toastView.setAlpha(0.0f);
        toastView.animate().alpha(1.0f).setDuration(1000).start();

        try {
            windowManager.addView(toastView, toastView.getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    toastView.animate().alpha(0.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (toastView == null) {
                                return;
                            }
                            toastShowing = false;
                            try {
                                windowManager.removeViewImmediate(toastView);
                            } catch (Exception e) {
                                try {
                                    windowManager.removeView(toastView);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        }, 4000);
    }

    public static void showSpeedResult(Context context) {
        String speed = String.valueOf(RandomUtil.randomInt(68, 666));
        String ping = String.valueOf(RandomUtil.randomInt(2, 25));
        String template = context.getResources().getString(R.string.fw_speed_result);
        String finalText = String.format(template, speed, ping);
        // 两处数值高亮
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.fw_strategy_text));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.fw_strategy_text));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(finalText);
        stringBuilder.setSpan(colorSpan, finalText.indexOf(speed), finalText.indexOf(speed) + speed.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(colorSpan2, finalText.indexOf(ping, finalText.indexOf(speed) + speed.length() + 1), finalText.indexOf(ping, finalText.indexOf(speed) + speed.length() + 1) + ping.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        showToast(context, stringBuilder);
    }

    public void initTopSettingView() {
        topSettingView = new TopSettingView(context);
        topSettingView.initGesture();
    }

    public void setTopSettingListener(TopSettingView.TopSettingListener topSettingListener) {
        if(topSettingView == null) {
            return;
        }
        topSettingView.setTopSettingListener(topSettingListener);
    }

    public void showTopSettingWithBall() {
        if (!topViewAttached) {
            try {
                windowManager.addView(topSettingView, topSettingView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            topViewAttached = true;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_features_cote_show",map);

        topSettingView.setVisibility(View.VISIBLE);
        topSettingView.setTopLayoutsVisibility(View.VISIBLE, View.GONE);
        if(DeviceUtils.hasNotch()){
            floatingView.updateBallSide(DensityUtil.dpToPx(context, 25.0f));
        }else{
            floatingView.updateBallSide(0);
        }

        topSettingView.animate().translationY(-topSettingView.getTopViewHeight()).setListener(null).setDuration(0).start();
        topSettingView.animate().translationY(0.0f).setListener(null).setDuration(300).start();
    }

    public void showTopSettingFull() {
        if (!topViewAttached) {
            try {
                windowManager.addView(topSettingView, topSettingView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            topViewAttached = true;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_features_cote_show",map);

        topSettingView.setVisibility(View.VISIBLE);
        topSettingView.setTopLayoutsVisibility(View.GONE, View.VISIBLE);
        floatingView.updateBallSide(windowManager.getDefaultDisplay().getWidth());

        topSettingView.animate().translationY(-topSettingView.getTopViewHeight()).setListener(null).setDuration(0).start();
        topSettingView.animate().translationY(0.0f).setListener(null).setDuration(300).start();
    }

    public void hideTopSetting() {
        if(topSettingView != null && topSettingView.getVisibility() != View.GONE) {
            topSettingView.setGuideVisibility(View.GONE);
            topSettingView.setEnabled(false);
            topSettingView.animate().translationY(-topSettingView.getTopViewHeight()).
                    setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (topSettingView == null) {
                        return;
                    }
                    topSettingView.setEnabled(true);
                    topSettingView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void hideTopSettingToBall() {
        if(topSettingView != null && topSettingView.getVisibility() != View.GONE) {
            topSettingView.setEnabled(false);
            topSettingView.animate().translationY(-topSettingView.getTopViewHeight()).
                    setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (topSettingView == null) {
                        return;
                    }
                    topSettingView.setEnabled(true);
                    topSettingView.setVisibility(View.GONE);
                    topSettingView.setGuideVisibility(View.GONE);

                    showTopSettingFull();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void hideTopSettingAndShowBall() {
        if(topSettingView != null && topSettingView.getVisibility() != View.GONE) {
            topSettingView.setEnabled(false);
            topSettingView.animate().translationY(-topSettingView.getTopViewHeight()).
                    setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (topSettingView == null) {
                        return;
                    }
                    topSettingView.setEnabled(true);
                    topSettingView.setVisibility(View.GONE);
                    topSettingView.setGuideVisibility(View.GONE);

                    showTopSettingWithBall();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void hideTopSettingThen(final HideCallback hideCallback) {
        if(topSettingView != null && topSettingView.getVisibility() != View.GONE) {
            topSettingView.setGuideVisibility(View.GONE);
            topSettingView.setEnabled(false);
            topSettingView.animate().translationY(-topSettingView.getTopViewHeight()).
                    setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (topSettingView == null) {
                        return;
                    }
                    topSettingView.setEnabled(true);
                    topSettingView.setVisibility(View.GONE);
                    hideCallback.onHidden();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public void removeTopSettingView() {
        topViewAttached = false;
        if (topSettingView != null) {
            try {
                windowManager.removeViewImmediate(topSettingView);
            } catch (Exception e) {
            }
            topSettingView = null;
        }
    }

    public void initCaptureResultView() {
        captureResultView = new CaptureResultView(context);
        captureResultView.show();
    }

    public void showCaptureResult(final int type, final String path) {
        if (captureResultView == null) {
            initCaptureResultView();
        }
        captureResultView.showResult(type, path);
        captureResultView.setCaptureListener(new CaptureResultView.CaptureResultListener() {
            @Override
            public void onResultClick(int type) {
                hideCaptureResultAnimated(type, path);
                switch (type) {
                    // 截图
                    case 11:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("pkg", getTargetPackage());
                        FirstStartStats.logEventMap("main_features_screenshot_note_click",map);
                        break;
                    // 录屏
                    case 10:
                        map = new HashMap<>();
                        map.put("pkg", getTargetPackage());
                        FirstStartStats.logEventMap("main_features_recordend_note_click",map);
                        break;
                }
            }
        });
    }

     public void showScreenshotPreview(final boolean showBall) {
         if (captureResultView == null) {
             initCaptureResultView();
         }

         if (!captureAttached) {
             try {
                 windowManager.addView(captureResultView, captureResultView.getLayoutParams());
             } catch (Exception e) {
                 e.printStackTrace();
             }
             captureAttached = true;
         }

         HashMap<String, String> map = new HashMap<>();
         map.put("pkg", getTargetPackage());
         FirstStartStats.logEventMap("main_screenshot_preview_show",map);

         captureResultView.setVisibility(View.VISIBLE);
         captureResultView.setAlpha(0.0f);
         captureResultView.animate().alpha(1.0f).setDuration(1000).setListener(null).start();

         // 几秒后消失
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
                 if(captureResultView == null || !captureAttached){
                     return;
                 }
                 hideCaptureResult();
                 if(showBall){
                     showFloatingView();
                 }else {
                     animateFloatingBall();
                 }
             }
         }, 4000);
     }

    public void hideCaptureResult() {
        if (captureResultView == null || captureResultView.getVisibility() == View.GONE) {
            return;
        }
        captureResultView.setEnabled(false);
        try {
            captureResultView.animate().alpha(0.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (captureResultView == null) {
                        return;
                    }
                    captureResultView.setEnabled(true);
                    captureResultView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } catch (Exception e) {
        }
    }

    public void hideCaptureResultAnimated(final int type, final String path) {
        if (captureResultView == null || captureResultView.getVisibility() == View.GONE) {
            return;
        }
        captureResultView.setEnabled(false);
        try {
            captureResultView.animate().alpha(0.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (captureResultView == null) {
                        return;
                    }
                    captureResultView.setEnabled(true);
                    captureResultView.setVisibility(View.GONE);
                    switch (type) {
                        // 录屏
                        case 10:
                            openVideo(context, path, new VideoActivity.SaveCallback() {
                                @Override
                                public void onStart() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", targetPackage);
                                    FirstStartStats.logEventMap("main_video_preview_close",map);
                                    animateFloatingBall();
                                }

                                @Override
                                public void onComplete(boolean isDefaultMusic, int musicId) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", targetPackage);
                                    if(isDefaultMusic) {
                                        map.put("type", "random");
                                    }else {
                                        map.put("type", "music");
                                    }
                                    map.put("musicid", String.valueOf(musicId));
                                    FirstStartStats.logEventMap("main_video_preview_click_music",map);
                                }

                                @Override
                                public void onFailure(boolean isDefaultMusic, int musicId, String path) {
                                    boolean isSuccess = false;
                                    if (!TextUtils.isEmpty(path)) {
                                        isSuccess = true;
                                        RecorderUtils.sendSaveToGallery(path);
                                    }

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", targetPackage);
                                    if(isDefaultMusic) {
                                        map.put("type", "random");
                                    }else {
                                        map.put("type", "music");
                                    }
                                    map.put("musicid", String.valueOf(musicId));
                                    if (isSuccess) {
                                        map.put("result", "success");
                                    } else {
                                        map.put("result", "fail");
                                    }
                                    FirstStartStats.logEventMap("main_video_preview_click_save",map);
                                }

                                @Override
                                public void onSuccess(boolean isDefaultMusic, int musicId, String path) {
                                    boolean isSuccess = false;
                                    if (!TextUtils.isEmpty(path)) {
                                        isSuccess = true;
                                        RecorderUtils.sendSaveToGallery(path);

                                        File file = new File(path);
                                        IntentLauncher.shareVideo(context, IntentLauncher.getFileUri(context, file));
                                    } else {
                                        ToastUtil.show(context, "Shared failed.", Toast.LENGTH_SHORT);
                                    }
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", targetPackage);
                                    if(isDefaultMusic) {
                                        map.put("type", "random");
                                    }else {
                                        map.put("type", "music");
                                    }
                                    map.put("musicid", String.valueOf(musicId));
                                    if (isSuccess) {
                                        map.put("result", "success");
                                    } else {
                                        map.put("result", "fail");
                                    }
                                    FirstStartStats.logEventMap("main_video_preview_click_share",map);
                                }
                            });
                            break;

                        // 截图
                        case 11:
                            showFullScreenImage(path, new FullScreenImageView.ActionListener() {
                                @Override
                                public void onImageClick() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", getTargetPackage());
                                    FirstStartStats.logEventMap("main_screenshot_preview_click_back",map);
                                    hideFullScreenImage();
                                }

                                @Override
                                public void onFacebookShare() {
                                    if(AppInstallChecker.isInstalled(context, "com.facebook.katana")) {
                                        try {
                                            IntentLauncher.shareToApp(context
                                                    , "com.facebook.katana"
                                                    , "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"
                                                    , path
                                                    , null);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.show(context, "Shared failed.", Toast.LENGTH_SHORT);
                                        }finally {
                                            hideFullScreenImage();
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("pkg", getTargetPackage());
                                            map.put("platform", "facebook");
                                            FirstStartStats.logEventMap("main_features_screenshot_share_click", map);
                                        }
                                    }else {
                                        ToastUtil.show(context, context.getString(R.string.app_not_install), Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onWhatsappShare() {
                                    if(AppInstallChecker.isInstalled(context, "com.whatsapp")) {
                                        try {
                                            IntentLauncher.shareToApp(context
                                                    , "com.whatsapp"
                                                    , "com.whatsapp.ContactPicker"
                                                    , path
                                                    , null);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.show(context, "Shared failed.", Toast.LENGTH_SHORT);
                                        }finally {
                                            hideFullScreenImage();
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("pkg", getTargetPackage());
                                            map.put("platform", "whatsapp");
                                            FirstStartStats.logEventMap("main_features_screenshot_share_click", map);
                                        }
                                    }else {
                                        ToastUtil.show(context, context.getString(R.string.app_not_install), Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onInstagramShare() {
                                    if(AppInstallChecker.isInstalled(context, "com.instagram.android")) {
                                        try {
                                            IntentLauncher.shareToApp(context
                                                    , "com.instagram.android"
                                                    , null
                                                    , path
                                                    , null);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.show(context, "Shared failed.", Toast.LENGTH_SHORT);
                                        }finally {
                                            hideFullScreenImage();
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("pkg", getTargetPackage());
                                            map.put("platform", "instagram");
                                            FirstStartStats.logEventMap("main_features_screenshot_share_click", map);
                                        }
                                    }else {
                                        ToastUtil.show(context, context.getString(R.string.app_not_install), Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", getTargetPackage());
                                    FirstStartStats.logEventMap("main_screenshot_preview_click_back",map);
                                    hideFullScreenImage();
                                }

                                @Override
                                public void onImageLoaded() {
                                    showFullScreenView();
                                }
                            });
                            break;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } catch (Exception e) {
        }
    }

    public void removeCaptureResultView() {
        captureAttached = false;
        if (captureResultView != null) {
            try {
                windowManager.removeViewImmediate(captureResultView);
            } catch (Exception e) {
            }
            captureResultView = null;
        }
    }

    public void initAutoRecorderPreview() {
        autoRecorderPreviewView = new AutoRecorderPreviewView(context);
        autoRecorderPreviewView.show();
    }

    public void setAutoRecorderData(final String path) {
        if (autoRecorderPreviewView == null) {
            initAutoRecorderPreview();
        }
        autoRecorderPreviewView.setData(path);
        autoRecorderPreviewView.setAutoRecorderPreviewListener(new AutoRecorderPreviewView.AutoRecorderPreviewListener() {
            @Override
            public void onPlayClick() {
                hideAutoRecorderAndOpen(path);
            }

            @Override
            public void onCloseClick() {
                hideAutoRecorderPreview();
            }
        });
    }

    public void showAutoRecorderPreview() {
        if (autoRecorderPreviewView == null) {
            initAutoRecorderPreview();
        }
        if (!autoRecorderAttached) {
            try {
                windowManager.addView(autoRecorderPreviewView, autoRecorderPreviewView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            autoRecorderAttached = true;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_screenshot_preview_show",map);

        autoRecorderPreviewView.setVisibility(View.VISIBLE);
        autoRecorderPreviewView.setAlpha(0.0f);
        autoRecorderPreviewView.animate().alpha(1.0f).setDuration(1000).setListener(null).start();
        autoRecorderPreviewView.startBounce(1500L);
    }

    public void hideAutoRecorderPreview() {
        if (autoRecorderPreviewView == null || autoRecorderPreviewView.getVisibility() == View.GONE) {
            return;
        }
        autoRecorderPreviewView.stopBounce();
        autoRecorderPreviewView.setEnabled(false);
        try {
            autoRecorderPreviewView.animate().alpha(0.0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (autoRecorderPreviewView == null) {
                        return;
                    }
                    autoRecorderPreviewView.setEnabled(true);
                    autoRecorderPreviewView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } catch (Exception e) {
        }
    }

    public void hideAutoRecorderAndOpen(final String path) {
        if (autoRecorderPreviewView == null || autoRecorderPreviewView.getVisibility() == View.GONE) {
            return;
        }
        autoRecorderPreviewView.stopBounce();
        autoRecorderPreviewView.setEnabled(false);
        try {
            autoRecorderPreviewView.animate().alpha(0.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (autoRecorderPreviewView == null) {
                        return;
                    }
                    autoRecorderPreviewView.setEnabled(true);
                    autoRecorderPreviewView.setVisibility(View.GONE);
                    openAutoRecorderVideo(context, path, new AutoRecorderVideoActivity.PreviewListener() {
                        @Override
                        public void onCompletion() {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("pkg", targetPackage);
                            FirstStartStats.logEventMap("main_video_preview_close",map);
                            animateFloatingBall();
                        }

                        @Override
                        public void onMusicPicked(boolean isDefaultMusic, int musicId) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("pkg", targetPackage);
                            if(isDefaultMusic) {
                                map.put("type", "random");
                            }else {
                                map.put("type", "music");
                            }
                            map.put("musicid", String.valueOf(musicId));
                            FirstStartStats.logEventMap("main_video_preview_click_music",map);
                        }

                        @Override
                        public void onSaveResult(boolean isDefaultMusic, int musicId, String path) {
                            boolean isSuccess = false;
                            if (!TextUtils.isEmpty(path)) {
                                isSuccess = true;
                                RecorderUtils.sendSaveToGallery(path);
                            }

                            HashMap<String, String> map = new HashMap<>();
                            map.put("pkg", targetPackage);
                            if(isDefaultMusic) {
                                map.put("type", "random");
                            }else {
                                map.put("type", "music");
                            }
                            map.put("musicid", String.valueOf(musicId));
                            if (isSuccess) {
                                map.put("result", "success");
                            } else {
                                map.put("result", "fail");
                            }
                            FirstStartStats.logEventMap("main_video_preview_click_save",map);
                        }

                        @Override
                        public void onShareResult(boolean isDefaultMusic, int musicId, String path) {
                            boolean isSuccess = false;
                            if (!TextUtils.isEmpty(path)) {
                                isSuccess = true;
                                RecorderUtils.sendSaveToGallery(path);

                                File file = new File(path);
                                IntentLauncher.shareVideo(context, IntentLauncher.getFileUri(context, file));
                            } else {
                                ToastUtil.show(context, "Shared failed.", Toast.LENGTH_SHORT);
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("pkg", targetPackage);
                            if(isDefaultMusic) {
                                map.put("type", "random");
                            }else {
                                map.put("type", "music");
                            }
                            map.put("musicid", String.valueOf(musicId));
                            if (isSuccess) {
                                map.put("result", "success");
                            } else {
                                map.put("result", "fail");
                            }
                            FirstStartStats.logEventMap("main_video_preview_click_share",map);
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        } catch (Exception e) {
        }
    }

    public void removeAutoRecorderPreview() {
        autoRecorderAttached = false;
        if (autoRecorderPreviewView != null) {
            try {
                windowManager.removeViewImmediate(autoRecorderPreviewView);
            } catch (Exception e) {
            }
            autoRecorderPreviewView = null;
        }
    }

    public AutoRecorderVideoActivity.PreviewListener getAutoRecorderListener() {
        return autoRecorderListener;
    }

    public void openAutoRecorderVideo(Context context, String path, AutoRecorderVideoActivity.PreviewListener saveCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_video_preview_show", map);

        autoRecorderListener = saveCallback;
        AutoRecorderVideoActivity.start(context, path);
    }

    public void initFullScreenImage() {
        fullScreenImageView = new FullScreenImageView(context);
        fullScreenImageView.initViews();
    }

    public void showFullScreenImage(String path, FullScreenImageView.ActionListener actionListener) {
        if (fullScreenImageView == null) {
            initFullScreenImage();
        }
        fullScreenImageView.loadImage(path, actionListener);
    }

    public void showFullScreenView() {
        if (fullScreenImageView == null) {
            initFullScreenImage();
        }
        if (!fullScreenAttached) {
            try {
                windowManager.addView(fullScreenImageView, fullScreenImageView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullScreenAttached = true;
        }
        fullScreenImageView.setVisibility(View.VISIBLE);
    }

    public void hideFullScreenImage() {
        if(fullScreenImageView != null && fullScreenImageView.getVisibility() != View.GONE) {
            fullScreenImageView.setVisibility(View.GONE);
        }
    }

    public void removeFullScreenImage() {
        fullScreenAttached = false;
        if (fullScreenImageView != null) {
            try {
                windowManager.removeViewImmediate(fullScreenImageView);
            } catch (Exception e) {
            }
            fullScreenImageView = null;
        }
    }



    public void initExitAlert() {
        exitAlertView = new ExitAlertView(context);
        exitAlertView.show();
    }

    public void setExitAlertListener(ExitAlertView.ExitAlertListener listener) {
        if (exitAlertView == null) {
            initExitAlert();
        }
        exitAlertView.setListener(listener);
    }

    public void showExitAlert() {
        if (exitAlertView == null) {
            initExitAlert();
        }
        if (!exitAlertAttached) {
            try {
                windowManager.addView(exitAlertView, exitAlertView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            exitAlertAttached = true;
        }
        exitAlertView.setVisibility(View.VISIBLE);
    }

    public void hideExitAlert() {
        if(exitAlertView != null && exitAlertView.getVisibility() != View.GONE) {
            exitAlertView.setVisibility(View.GONE);
        }
    }

    public void removeExitAlert() {
        exitAlertAttached = false;
        if (exitAlertView != null) {
            try {
                windowManager.removeViewImmediate(exitAlertView);
            } catch (Exception e) {
            }
            exitAlertView = null;
        }
    }

    public void hideRetryPermission() {
        if(retryPermissionView != null && retryPermissionView.getVisibility() != View.GONE) {
            retryPermissionView.setVisibility(View.GONE);
        }
    }

    public void removeRetryPermission() {
        retryAttached = false;
        if (retryPermissionView != null) {
            try {
                windowManager.removeViewImmediate(retryPermissionView);
            } catch (Exception e) {
            }
            retryPermissionView = null;
        }
    }



    public void initFloatingRecord(FloatingRecordView.StopListener listener) {
        if (floatingRecordView == null) {
            floatingRecordView = new FloatingRecordView(context);
            floatingRecordView.attachToWindow(windowManager);
            floatingRecordView.setTime("");
            floatingRecordView.setListener(listener);
        }
    }

    public void updateRecordTime(String time) {
        if(floatingRecordView == null) {
            return;
        }
        // 闪烁
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (floatingRecordView != null) {
                    floatingRecordView.toggleDot();
                }
            }
        }, 350);
        floatingRecordView.setTime(time);
    }

    public boolean isRecordStarted(){
        return recordingFlag;
    }

    public void setRecordStarted(boolean started){
        this.recordingFlag = started;
    }

    public void showFloatingRecord() {
        if (!recordViewAttached) {
            try {
                windowManager.addView(floatingRecordView, floatingRecordView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordViewAttached = true;
        } else {
            try {
                windowManager.updateViewLayout(floatingRecordView, floatingRecordView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setRecordStarted(false);

        // 显示录屏球
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_features_recordball_view", map);

        floatingRecordView.setVisibility(View.VISIBLE);
    }

    public void hideFloatingRecord() {
        if (floatingRecordView == null || !recordViewAttached) {
            return;
        }

        try {
            setRecordStarted(false);
            floatingRecordView.setVisibility(View.GONE);
            windowManager.updateViewLayout(floatingRecordView, floatingRecordView.getLayoutParams());
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeFloatingRecord() {
        recordViewAttached = false;
        if (floatingRecordView != null) {
            try {
                windowManager.removeViewImmediate(floatingRecordView);
            } catch (Exception e) {
            }
            floatingRecordView = null;
        }
    }


    public VideoActivity.SaveCallback getVideoListener() {
        return videoListener;
    }

    public void openVideo(Context context, String path, VideoActivity.SaveCallback saveCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", getTargetPackage());
        FirstStartStats.logEventMap("main_video_preview_show", map);

        videoListener = saveCallback;
        VideoActivity.start(context, path);
    }

    public boolean isSupplyLocked() {
        return supplyLocked;
    }

    public void removeKillAnim() {
        if (killAnimView != null ) {
            try {
                windowManager.removeViewImmediate(killAnimView);
                killAnimAttached = false;
            } catch (Exception e) {
                e.getStackTrace();
            }
            killAnimView = null;
        }
    }

    public void hideAllViews() {
        hideFloatingBall();
        hideFloatingRecord();
        hideMakerViews();
        hideSettingView();
        hideStrategyView();
        hideTopSetting();
        hideCaptureResult();
        hideFullScreenImage();
        hideExitAlert();
        hideRetryPermission();
        hideStartGame();
        hideOpenMap();
        hideAutoRecorderPreview();
    }

    public void removeAllViews() {
        removeFloatingView();
        removeFloatingRecord();
        removeMakerViews();
        removeSettingView();
        removeStrategyView();
        removeTopSettingView();
        removeCaptureResultView();
        removeFullScreenImage();
        removeExitAlert();
        removeRetryPermission();
        removeStartGameView();
        removeOpenMapView();
        removeKillAnim();
        removeAutoRecorderPreview();
    }
}
