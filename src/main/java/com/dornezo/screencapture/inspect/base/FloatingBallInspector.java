/*
 * Turns each captured frame into overlay updates for one game. inspect runs the record task's
 * detector and reads two flags from the detection name: whether the screen shows the whole map and
 * whether a background layer is present. It posts UI work to the handler only when that
 * classification changes. A frame with a detection but no location shows the floating ball once,
 * with an optional follow-up after a speed result. state is 2 while a frame is processed and 1
 * otherwise, and lastMode, lastIndex, lastOffset and lastStatus carry comparisons from one frame
 * to the next.
 */
package com.dornezo.screencapture.inspect.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garsario.data.entity.SupplyInfoEntity;
import com.garsario.data.manager.DataManager;
import com.garsario.data.manager.SaveGameManager;
import com.dornezo.detection.Detection;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.libscreenlocation.ButtonLocator;
import com.dornezo.libscreenlocation.model.Region2;
import com.dornezo.opencv.detect.result.FortniteDetectRect;
import com.dornezo.report.FirstStartStats;
import com.dornezo.report.PlatformReporter;
import com.dornezo.screencapture.facade.CaptureFacade;
import material.com.base.app.BaseApplication;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.overlay.FloatingWindowController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatingBallInspector extends BaseInspector<Detection, Detection, FortniteDetectRect> {
    private FloatingBallInspector(Builder builder) {
        super(builder);
    }

    @Override
    public InspectResult inspect(long time, Bitmap image) {
        // state stays 2 for the length of this frame; both returns below set it back to 1.
        state.set(2);
        // While the strategy view is showing, detection is skipped and null is returned, so
        // callers get no result for that frame.
        if (floatingWindow != null && !floatingWindow.isStrategyHidden()) {
            state.set(1);
            return null;
        }
        InspectResult result = null;
        if (recordTask != null) {
            result = recordTask.detect(time, image);
            if (result != null && result.result != null && result.location != null) {
                // Flags come from substrings of the detection name, with offset = bg - whole: a
                // name with "bg" but not "whole" gives bg 1, whole 0, offset 1, and a name with
                // both gives offset 0.
                int whole = result.result.name.contains("whole") ? 1 : 0;
                int bg = result.result.name.contains("bg") ? 1 : 0;
                int offset = bg - whole;
                // Only a change in the background flag is reported, so the show or close event
                // fires once per transition, not once per frame.
                if (bg != lastMode) {
                    lastMode = bg;
                    HashMap<String, String> resourceMap = new HashMap<>();
                    resourceMap.put("pkg", pkgName);
                    resourceMap.put("map", pkgName);
                    resourceMap.put("gid", SaveGameManager.getInstance().settings.get("bf_gid"));
                    resourceMap.put("pkgVer", CaptureFacade.getInstance().statusText);
                    if (lastMode != 1) {
                        FirstStartStats.logEventMap("main_resource_map_close", resourceMap);
                        PlatformReporter.reportGameEvent(pkgName, "main_%s_resource_map_close", resourceMap);
                    } else {
                        FirstStartStats.logEventMap("main_resource_map_show", resourceMap);
                        PlatformReporter.reportGameEvent(pkgName, "main_%s_resource_map_show", resourceMap);
                    }
                }
                // Comparing whole and offset catches a change in either flag, because a change in
                // bg alone alters offset; the overlay is then redrawn once per change.
                if (whole != lastIndex || offset != lastOffset) {
                    lastIndex = whole;
                    lastOffset = offset;
                    if (handler != null && floatingWindow != null) {
                        // Captured as final so the runnable, which runs later on the handler's
                        // thread, uses this frame's result.
                        final InspectResult tmp = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (tmp.bgStatus == 1) {
                                    loaded = true;
                                } else {
                                    loaded = false;
                                }
                                // If ButtonLocator has not detected, the map is not shown, though
                                // loaded has already been updated above.
                                if (!ButtonLocator.getInstance().detected) {
                                    return;
                                }
                                Region2 mapRegion = new Region2(tmp.location.left, tmp.location.top,
                                        tmp.location.width(), tmp
                                        .location
                                        .height());
                                // The region is built from the frame's rectangle and passed
                                // through ButtonLocator.scaleResult; the ratios below use its
                                // scaled width and height.
                                mapRegion = ButtonLocator.getInstance().scaleResult(mapRegion);
                                floatingWindow.showMarkerMap(mapRegion, toRatio(loaded, mapRegion.getWidth()), toRatioAlt(loaded, mapRegion.getHeight()), BaseInspector.imagePaths, loaded, tmp.bgArea.top);
                                // On a whole-map screen the ball is hidden and the maker views
                                // follow isResourceShown; otherwise the maker views are hidden and
                                // the ball is animated.
                                if (whole == 1) {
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
                // Stored only for frames that have both a name result and a location.
                stateMachine = result;
            } else if (result != null && result.location == null) {
                // Lobby screen: no map location found, show the floating ball once
                if (handler != null && lastStatus == -1) {
                    // lastStatus becomes 1 before posting, so later lobby frames skip this block
                    // until lastStatus is set back to -1.
                    lastStatus = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // In portrait orientation nothing is shown or logged.
                            if (recorder.isPortrait()) {
                                return;
                            }
                            if (floatingWindow != null) {
                                floatingWindow.hideMakerViews();
                                floatingWindow.animateFloatingBall();
                                HashMap<String, String> lobbyMap = new HashMap<>();
                                lobbyMap.put("pkg", pkgName);
                                // status is "1" when the red-dot preference is true or unset, and
                                // "2" otherwise.
                                lobbyMap.put("status", PrefsHelper.getBoolean(BaseApplication.getInstance(), "floating_red_dot_" + pkgName, true) ? "1" : "2");
                                String value = PrefsHelper.getString(BaseApplication.getInstance(), "location_fornite_new_" + BaseApplication.getInstance().getResources().getConfiguration().orientation, "");
                                // The saved position is read per orientation: a value whose part
                                // before the first "_" is 0 gives left, any other number gives
                                // right, and an empty or underscore-free value defaults to left.
                                if (!TextUtils.isEmpty(value) && value.contains("_")) {
                                    lobbyMap.put("position", Integer.parseInt(value.split("_")[0]) == 0 ? "left" : "right");
                                } else {
                                    lobbyMap.put("position", "left");
                                }
                                FirstStartStats.logEventMap("main_lobby_floating_ball_show", lobbyMap);
                                PlatformReporter.reportGameEvent(pkgName, "main_%s_lobby_floating_ball_show", lobbyMap);
                            }
                            if (AppPrefs.getFlag("key_show_speed_result", false)) {
                                // The flag is cleared before the speed result is shown, so the
                                // result appears once.
                                AppPrefs.putFlag("key_show_speed_result", false);
                                floatingWindow.hideFloatingBall();
                                FloatingWindowController.showSpeedResult(context);
                                // After 6000 ms the ball returns unless state is 10. The strategy
                                // view replaces it only the first time per package, and only when
                                // lastStatus is -1 and maker mode is on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (state.get() == 10) {
                                            return;
                                        }
                                        if ((lastStatus == -1) && isMakerMode() && !PrefsHelper.getBoolean(context, "has_show_strategy_anim" + pkgName)) {
                                            PrefsHelper.putBoolean(context, "has_show_strategy_anim" + pkgName, true);
                                            floatingWindow.showStrategyView();
                                        } else {
                                            floatingWindow.animateFloatingBall();
                                        }
                                    }
                                }, 6000L);
                            }
                        }
                    });
                }
            } else {
                // A result that has a location but no name result also lands here and hides the
                // window.
                hideFloatingWindow();
            }
        } else {
            hideFloatingWindow();
        }
        state.set(1);
        return result;
    }

    @Override
    public List<SupplyInfoEntity> queryInfos(List<String> names) {
        // Delegates straight to DataManager with the names passed through unchanged.
        return DataManager.getInstance().querySupplyInfos(names);
    }

    @Override
    protected float toRatio(boolean loaded, int width) {
        // Divides width by a fixed value chosen by loaded: width 1000 gives 0.5 when loaded and
        // about 0.526 otherwise.
        if (loaded) {
            return (width * 1.f) / 2000.f;
        }
        return (width * 1.f) / 1900.f;
    }

    @Override
    protected float toRatioAlt(boolean loaded, int height) {
        // Same scheme for height with 1999 or 1830: height 915 gives about 0.458 when loaded and
        // exactly 0.5 otherwise.
        if (loaded) {
            return (height * 1.f) / 1999.f;
        }
        return (height * 1.f) / 1830.f;
    }

    public static class Builder extends BaseInspector.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public BaseInspector build() {
            return createInspector();
        }

        public FloatingBallInspector createInspector() {
            return new FloatingBallInspector(this);
        }
    }

    @Override
    public boolean isMakerMode() {
        // True enables the one-time strategy view in the delayed lobby step of inspect.
        return true;
    }
}
