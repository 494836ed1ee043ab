/*
 * Builds and drives a full-screen overlay settings panel for the floating-window feature. initView
 * must run once before anything else. It inflates the layout and restores each switch and choice
 * from preferences. It then attaches listeners that write changes back to preferences, pass them
 * to the current FloatingWindowController and log analytics events. Finally it picks which tabs
 * show from the controller's type or target package and opens a first panel. switchTab shows one
 * of seven content panels and marks its tab, and the view hands out its own
 * WindowManager.LayoutParams so a caller can add it as a separate window.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsario.data.config.AbTestConfig;
import com.garsario.data.remoteconfig.RemoteConfigManager;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.permission.check.DisplayUtils;
import com.dornezo.report.FirstStartStats;
import com.google.gson.Gson;

import java.util.HashMap;

import material.com.floating_window.FloatWindowProvider;
import material.com.floating_window.util.AppInfoUtil;
import material.com.floating_window.util.PrefsHelper;
import material.com.floating_window.R;
import material.com.floating_window.overlay.FloatingWindowController;
import material.com.floating_window.overlay.FortniteCrossHair;
import material.com.floating_window.overlay.PubgMobileCrossHair;

/**
 * Settings panel meant for its own overlay window. The constructors create nothing; initView
 * inflates and wires everything, so a freshly built instance is empty and its getLayoutParams
 * returns null.
 */
public class SettingView extends FrameLayout{
    private static final String TAG = StrategyView.class.getSimpleName();

    /**
     * Window parameters built at the end of initView and returned by the getLayoutParams override;
     * null until initView has run.
     */
    WindowManager.LayoutParams layoutParams;

    /**
     * Crosshair choice groups. Each is restored by its select helper before its change listener is
     * attached in initView, so restoring never saves or notifies.
     */
    RadioGroup crosshairSkinGroup;
    RadioGroup crosshairColorGroup;
    RadioGroup crosshairSizeGroup;

    CheckBox radarSoundCheckBox;
    CheckBox radarCheckBox;
    CheckBox resourceCheckBox;
    CheckBox audioCheckBox;
    CheckBox crosshairCheckBox;
    CheckBox highlightCheckBox;
    CheckBox craftCheckBox;
    CheckBox soundTipsCheckBox;

    RadioButton q1080Radio;
    RadioButton q720Radio;
    RadioButton q480Radio;
    RadioGroup resolutionGroup;

    /**
     * Tab labels. switchTab recolors all seven on every switch, so each must already be looked up
     * before its first call.
     */
    TextView radarTab;
    TextView recordTab;
    TextView craftTab;
    TextView mapTab;
    TextView crosshairTab;
    TextView soundTipTab;
    TextView highlightTab;

    TextView mapDescription;

    ImageView closeButton;
    /**
     * Map preview images; their pictures and visibility are chosen by controller type at the end
     * of initView.
     */
    ImageView map1Image;
    ImageView map2Image;
    ImageView map3Image;

    /**
     * Area behind the panel content; a tap on it closes the panel the same way the close button
     * does, but is logged with a different trigger.
     */
    View bgView;
    View radarParent;
    View recordParent;
    View mapParent;
    View craftParent;
    View crosshairParent;
    View soundTipsParent;
    View highlightParent;

    /**
     * Cached on/off states loaded from PrefsHelper in initView. Each checkbox listener flips its
     * cached value and saves it. switchTab reads radarEnabled and resourceEnabled to fill the
     * "situation" field of its show events.
     */
    boolean resourceEnabled;
    boolean notificationEnabled;
    boolean radarEnabled;
    boolean audioEnabled;
    boolean soundTipsEnabled;

    /**
     * Stored recording-quality code; read once in initView only to check the matching radio
     * button.
     */
    int videoQuality;

    Gson gson;
    /**
     * Guards initView so a second call does not inflate the layout and add it to this view again.
     */
    private boolean initialized = false;
    /**
     * Receives taps on both the close button and the background view. It is set through
     * setOnCloseListener, which only works after initView.
     */
    private View.OnClickListener closeListener;

    private boolean crosshairEnabled;
    /**
     * Crosshair choices kept as stored indices: skin 1 to 6 (default 2), color 1 to 6 (default 4),
     * size 1 for medium or 2 for big (default 1). The same numbers are sent in analytics events.
     */
    private int crosshairColor;
    private int crosshairSize;
    private int crosshairSkin;

    private boolean highlightEnabled;
    /**
     * Craft map index, 1 when the craft switch is on and 0 when off. initView replaces this
     * initializer with the stored value, which defaults to 0.
     */
    private int craftMapIndex = 1;

    /**
     * Optional callback run after any crosshair setting has been saved; null means no one is told.
     */
    private CrosshairListener crosshairListener;

    /**
     * Controller captured once in initView. Listeners use this reference rather than re-reading
     * FloatWindowProvider, so they act on the controller that was current when initView ran.
     */
    FloatingWindowController floatingManager;

    /**
     * Like the other two constructors, this only sets up the FrameLayout; initView must be called
     * before the panel is shown or wired.
     */
    public SettingView(@NonNull Context context) {
        super(context);
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before setOnCloseListener or before the window is shown. For most controls the
     * saved state is restored before the change listener is attached, so restoring does not save,
     * notify or log. The resolution group is the exception, handled below.
     */
    public void initView() {
        if (initialized) {
            return;
        }
        // Fetched before any listener exists. The controller type check near the end of this
        // method fetches it again.
        floatingManager = FloatWindowProvider.getCurrent();
        initialized = true;
        gson = new Gson();
        // Inflated with no parent, so layout attributes on the root that need a parent are not
        // applied. addView further down gives it FrameLayout's default match-parent size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_setting, null);
        map1Image = view.findViewById(R.id.map1_image_view);
        map2Image = view.findViewById(R.id.map2_image_view);
        map3Image = view.findViewById(R.id.map3_image_view);
        mapDescription = view.findViewById(R.id.map_description_view);

        // Tab positions used by switchTab: 1 radar, 2 map, 3 record, 4 craft, 5 crosshair, 6 sound
        // tips, 7 highlight. Clicks pass click=true so the tab-click events are logged.
        radarTab = view.findViewById(R.id.tab_resource_radar);
        radarTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1, true);
            }
        });

        mapTab = view.findViewById(R.id.tab_resource_map);
        mapTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(2, true);
            }
        });

        craftTab = view.findViewById(R.id.tab_mine_craft);
        craftTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(4, true);
            }
        });

        recordTab = view.findViewById(R.id.tab_record_screen);
        recordTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(3, true);
            }
        });

        // Sets up the sound-tip tab and its checkbox. soundTipTab must exist before any switchTab
        // call, since every case recolors it.
        initSoundTips(view);

        crosshairTab = view.findViewById(R.id.tab_crosshair);
        crosshairTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(5, true);
            }
        });

        highlightTab = view.findViewById(R.id.tab_highlight);
        highlightTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(7, true);
            }
        });

        // Content panels, one per tab; switchTab makes one VISIBLE and the rest INVISIBLE.
        // craftParent and crosshairParent are looked up further down, still before switchTab first
        // runs.
        radarParent = view.findViewById(R.id.radar_parent_view);
        mapParent = view.findViewById(R.id.resource_map_parent_view);
        recordParent = view.findViewById(R.id.record_screen_parent_view);
        soundTipsParent = view.findViewById(R.id.sound_tips_parent_view);
        highlightParent = view.findViewById(R.id.highlight_parent_view);

        radarCheckBox = view.findViewById(R.id.radar_check_box);
        radarSoundCheckBox = view.findViewById(R.id.radar_sound_check_box);
        audioCheckBox = view.findViewById(R.id.audio_check_box);
        q1080Radio = view.findViewById(R.id.q1080_radio_btn);
        q720Radio = view.findViewById(R.id.q720_radio_btn);
        q480Radio = view.findViewById(R.id.q480_radio_btn);
        resolutionGroup = view.findViewById(R.id.radio_group);
        // Attached before the saved quality is restored further down, so that restore also fires
        // this listener. It writes 100 for the 1080 button, 101 for 720 and 102 for 480. If no
        // button is checked, nothing is saved, but an event with empty params is still logged.
        resolutionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                HashMap<String, String> params = new HashMap<>();
                if (q1080Radio.isChecked()) {
                    PrefsHelper.putInt(SettingView.this.getContext(), "video_quality", 100);
                    params.put("resolution", "high");
                } else if (q720Radio.isChecked()) {
                    PrefsHelper.putInt(SettingView.this.getContext(), "video_quality", 101);
                    params.put("resolution", "standard");
                } else if (q480Radio.isChecked()) {
                    PrefsHelper.putInt(SettingView.this.getContext(), "video_quality", 102);
                    params.put("resolution", "low");
                }
                FirstStartStats.logEventMap("main_feature_resolution_click", params);
            }
        });
        closeButton = view.findViewById(R.id.close_view);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a panel-close event before handing the tap to the close callback. Trigger
                // "1" marks the close button. Duration is milliseconds since the controller's
                // recorded show time: shown at 10000 and closed at 13500 gives "3500".
                HashMap<String, String> params = new HashMap<>();
                params.put("pkg", floatingManager.getTargetPackage());
                params.put("trigger", "1");
                params.put("duration", (System.currentTimeMillis() - floatingManager.getSettingShowTime()) + "");
                FirstStartStats.logEventMap("main_itg_control_panel_close", params);

                // With no close callback set, the tap is only logged and nothing else happens
                // here.
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        bgView = view.findViewById(R.id.bg_view);
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close event as the close button, with trigger "2" so the two close paths
                // can be told apart.
                HashMap<String, String> params = new HashMap<>();
                params.put("pkg", floatingManager.getTargetPackage());
                params.put("trigger", "2");
                params.put("duration", (System.currentTimeMillis() - floatingManager.getSettingShowTime()) + "");
                FirstStartStats.logEventMap("main_itg_control_panel_close", params);

                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        resourceCheckBox = view.findViewById(R.id.resource_check_box);
        // Defaults to on when never saved. The label and box are set before the listener is
        // attached, so this restore does not flip resourceEnabled or log.
        resourceEnabled = PrefsHelper.getBoolean(getContext(), "fw_show_resource", true);
        if (resourceEnabled) {
            resourceCheckBox.setText(getContext().getString(R.string.fw_setting_resource_radio_title_p));
            resourceCheckBox.setChecked(true);
        } else {
            resourceCheckBox.setText(getContext().getString(R.string.fw_setting_resource_radio_title_d));
            resourceCheckBox.setChecked(false);
        }
        resourceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the cached flag instead of reading isChecked. The flag and the box start
                // from the same saved value, so each user toggle moves them together. The new
                // state then goes to the controller, the label swaps between the _p and _d
                // strings, and the value is saved and logged.
                resourceEnabled = !resourceEnabled;
                floatingManager.setResourceShown(resourceEnabled);
                if (resourceEnabled) {
                    resourceCheckBox.setText(getContext().getString(R.string.fw_setting_resource_radio_title_p));
                } else {
                    resourceCheckBox.setText(getContext().getString(R.string.fw_setting_resource_radio_title_d));
                }
                PrefsHelper.putBoolean(getContext(), "fw_show_resource", resourceEnabled);
                String situation;
                if (resourceEnabled) {
                    situation = "open";
                } else {
                    situation = "close";
                }
                HashMap<String, String> params = new HashMap<>();
                // Re-reads the provider here and leaves "pkg" out of the event when no controller
                // is current.
                if (FloatWindowProvider.getCurrent() != null) {
                    params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                params.put("situation", situation);
                FirstStartStats.logEventMap("main_features_mapswitch_click", params);
            }
        });

        // Same pattern as the map switch: on by default and restored before the listener. Each
        // toggle flips radarEnabled, updates the controller, label and preference, then logs open
        // or close.
        radarEnabled = PrefsHelper.getBoolean(getContext(), "fw_show_radar", true);
        if (radarEnabled) {
            radarCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_title_p));
            radarCheckBox.setChecked(true);
        } else {
            radarCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_title_d));
            radarCheckBox.setChecked(false);
        }
        radarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radarEnabled = !radarEnabled;
                floatingManager.setRadarShown(radarEnabled);
                if (radarEnabled) {
                    radarCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_title_p));
                } else {
                    radarCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_title_d));
                }
                PrefsHelper.putBoolean(getContext(), "fw_show_radar", radarEnabled);
                String situation;
                if (radarEnabled) {
                    situation = "open";
                } else {
                    situation = "close";
                }
                HashMap<String, String> params = new HashMap<>();
                if (FloatWindowProvider.getCurrent() != null) {
                    params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                }
                params.put("situation", situation);
                FirstStartStats.logEventMap("main_features_radarwitch_click", params);
            }
        });

        // Same toggle pattern for microphone recording, on by default. This one updates the
        // controller, label and preference but logs nothing.
        audioEnabled = PrefsHelper.getBoolean(getContext(), "fw_record_audio", true);
        if (audioEnabled) {
            audioCheckBox.setText(getContext().getString(R.string.fw_setting_activate_microphone_p));
            audioCheckBox.setChecked(true);
        } else {
            audioCheckBox.setText(getContext().getString(R.string.fw_setting_activate_microphone_d));
            audioCheckBox.setChecked(false);
        }
        audioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                audioEnabled = !audioEnabled;
                floatingManager.setRecordAudio(audioEnabled);
                if (audioEnabled) {
                    audioCheckBox.setText(getContext().getString(R.string.fw_setting_activate_microphone_p));
                } else {
                    audioCheckBox.setText(getContext().getString(R.string.fw_setting_activate_microphone_d));
                }
                PrefsHelper.putBoolean(getContext(), "fw_record_audio", audioEnabled);
            }
        });

        // The notification flag drives radarSoundCheckBox, on by default. Like the audio switch,
        // its changes go to the controller and preferences and are not logged.
        notificationEnabled = PrefsHelper.getBoolean(getContext(), "fw_show_notification", true);
        if (notificationEnabled) {
            radarSoundCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_sound_title_p));
            radarSoundCheckBox.setChecked(true);
        } else {
            radarSoundCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_sound_title_d));
            radarSoundCheckBox.setChecked(false);
        }
        radarSoundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notificationEnabled = !notificationEnabled;
                floatingManager.setNotificationShown(notificationEnabled);
                if (notificationEnabled) {
                    radarSoundCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_sound_title_p));
                } else {
                    radarSoundCheckBox.setText(getContext().getString(R.string.fw_setting_radar_radio_sound_title_d));
                }
                PrefsHelper.putBoolean(getContext(), "fw_show_notification", notificationEnabled);
            }
        });

        // 准星
        crosshairParent = view.findViewById(R.id.crosshair_parent_view);
        crosshairCheckBox = view.findViewById(R.id.crosshair_check_box);
        // A/B tag read once and reused below to decide whether the crosshair tab is shown. Group
        // "b" turns the crosshair on by default. Any other tag, including null, leaves it off
        // until the user saves a value.
        String testTag = AbTestConfig.getInstance().getTag("test_crosshair");
        if ("b".equalsIgnoreCase(testTag)) {
            crosshairEnabled = PrefsHelper.getBoolean(getContext(), "fw_show_crosshair", true);
        } else {
            crosshairEnabled = PrefsHelper.getBoolean(getContext(), "fw_show_crosshair", false);
        }
        if (crosshairEnabled) {
            crosshairCheckBox.setChecked(true);
        } else {
            crosshairCheckBox.setChecked(false);
        }
        crosshairCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves before notifying crosshairListener, so a listener that reads the
                // preference sees the new value. Two events follow: a switch click and a show
                // event that also carries skin, color and size. With all defaults after switching
                // on, that is action=open, corsshair=2, color=4, size=1.
                crosshairEnabled = !crosshairEnabled;
                PrefsHelper.putBoolean(getContext(), "fw_show_crosshair", crosshairEnabled);
                if (crosshairListener != null) {
                    crosshairListener.onChanged();
                }
                HashMap<String, String> params = new HashMap<>();
                if (crosshairEnabled) {
                    params.put("action", "open");
                } else {
                    params.put("action", "close");
                }
                FirstStartStats.logEventMap("main_features_pubg_corsshairswitch_click", params);

                HashMap<String, String> params2 = new HashMap<>();
                if (crosshairEnabled) {
                    params2.put("action", "open");
                } else {
                    params2.put("action", "close");
                }
                params2.put("corsshair", crosshairSkin + "");
                params2.put("color",crosshairColor + "");
                params2.put("size", crosshairSize + "");
                FirstStartStats.logEventMap("main_features_pubg_corsshair_show", params2);
            }
        });

        crosshairSkinGroup = view.findViewById(R.id.crosshair_skin_radio_group);
        // Restored through selectCrosshairSkin before the listener is attached, so startup does
        // not save, notify or log.
        crosshairSkin = PrefsHelper.getInt(getContext(), "fw_crosshair_skin", 2);
        selectCrosshairSkin(crosshairSkin);
        crosshairSkinGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button id to an index from 1 to 6. An id matching no button,
                // such as -1 after clearCheck, keeps the previous index, which is still saved,
                // passed on and logged.
                if (checkedId == R.id.crosshair_skin_radio_btn1) {
                    crosshairSkin = 1;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_skin_radio_btn2) {
                    crosshairSkin = 2;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_skin_radio_btn3) {
                    crosshairSkin = 3;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_skin_radio_btn4) {
                    crosshairSkin = 4;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_skin_radio_btn5) {
                    crosshairSkin = 5;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_skin_radio_btn6){
                    crosshairSkin = 6;
                    group.check(checkedId);
                }
                PrefsHelper.putInt(getContext(), "fw_crosshair_skin", crosshairSkin);
                if (crosshairListener != null) {
                    crosshairListener.onChanged();
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("corsshair", crosshairSkin + "");
                FirstStartStats.logEventMap("main_features_pubg_corsshairskin_click", params);
            }
        });

        crosshairColorGroup = view.findViewById(R.id.crosshair_color_radio_group);
        // Same flow as the skin group, with default 4, its own preference key and its own click
        // event.
        crosshairColor = PrefsHelper.getInt(getContext(), "fw_crosshair_color", 4);
        selectCrosshairColor(crosshairColor);
        crosshairColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.crosshair_color_radio_btn1) {
                    crosshairColor = 1;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_color_radio_btn2) {
                    crosshairColor = 2;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_color_radio_btn3) {
                    crosshairColor = 3;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_color_radio_btn4) {
                    crosshairColor = 4;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_color_radio_btn5) {
                    crosshairColor = 5;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_color_radio_btn6) {
                    crosshairColor = 6;
                    group.check(checkedId);
                }
                PrefsHelper.putInt(getContext(), "fw_crosshair_color", crosshairColor);
                if (crosshairListener != null) {
                    crosshairListener.onChanged();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("color", crosshairColor + "");
                FirstStartStats.logEventMap("main_features_pubg_corsshaircolor_click", params);
            }
        });

        crosshairSizeGroup = view.findViewById(R.id.crosshair_size_radio_group);
        // Only two sizes exist: medium is stored as 1 and big as 2, default 1.
        crosshairSize = PrefsHelper.getInt(getContext(), "fw_crosshair_size", 1);
        selectCrosshairSize(crosshairSize);
        crosshairSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.crosshair_size_radio_medium) {
                    crosshairSize = 1;
                    group.check(checkedId);
                } else if (checkedId == R.id.crosshair_size_radio_big) {
                    crosshairSize = 2;
                    group.check(checkedId);
                }
                PrefsHelper.putInt(getContext(), "fw_crosshair_size", crosshairSize);
                if (crosshairListener != null) {
                    crosshairListener.onChanged();
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("size", crosshairSize + "");
                FirstStartStats.logEventMap("main_features_pubg_corsshairsize_click", params);
            }
        });


        highlightCheckBox = view.findViewById(R.id.highlight_check_box);
        // Kept through AppPrefs rather than PrefsHelper and off by default. Its listener only
        // saves the flag and logs it; the controller is not called.
        highlightEnabled = AppPrefs.getFlag("tag_show_highlight", false);
        if (highlightEnabled) {
            highlightCheckBox.setChecked(true);
        } else {
            highlightCheckBox.setChecked(false);
        }
        highlightCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                highlightEnabled = !highlightEnabled;
                AppPrefs.putFlag("tag_show_highlight", highlightEnabled);
                HashMap<String, String> params = new HashMap<>();
                if (highlightEnabled) {
                    params.put("action", "open");
                } else {
                    params.put("action", "close");
                }
                FirstStartStats.logEventMap("main_features_pubg_highlight_click", params);
            }
        });

        // 100 = high, 101 = standard, 102 = low
        videoQuality = PrefsHelper.getInt(getContext(), "video_quality", 101);
        // Runs after the resolution listener is attached, so checking a button here rewrites the
        // same code and logs a resolution event. A stored value other than 100, 101 or 102 checks
        // no button.
        switch (videoQuality) {
            case 100:
                q1080Radio.setChecked(true);
                break;
            case 102:
                q480Radio.setChecked(true);
                break;
            case 101:
                q720Radio.setChecked(true);
                break;
        }


        // Craft
        craftParent = view.findViewById(R.id.craft_parent_view);
        craftCheckBox = view.findViewById(R.id.craft_check_box);
        // Any positive stored index counts as on. The listener only ever writes 0 or 1.
        craftMapIndex = PrefsHelper.getInt(getContext(), "craft_map_index", 0);
        if (craftMapIndex > 0) {
            craftCheckBox.setChecked(true);
        } else {
            craftCheckBox.setChecked(false);
        }
        craftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unlike the other switches, this one reads isChecked directly. The index goes to
                // the controller first and then to the preference.
                if (isChecked) {
                    craftMapIndex = 1;
                } else {
                    craftMapIndex = 0;
                }
                floatingManager.setMapIndex(craftMapIndex);
                PrefsHelper.putInt(getContext(), "craft_map_index", craftMapIndex);
            }
        });

        // The inflated layout joins this FrameLayout before tab visibility is set. Each branch
        // below ends by opening a first panel with click=false, so only show events are logged.
        addView(view);

        // Which tabs stay visible depends on the controller's type or target package. The craft
        // tab is hidden in all four branches, and initSoundTips has already hidden the sound-tip
        // tab.
        FloatingWindowController controller = FloatWindowProvider.getCurrent();

        // First controller type: three map images, map, radar and record tabs, plus the crosshair
        // tab only for A/B group "b". The radar panel opens first.
        if (controller instanceof PubgMobileCrossHair) {
            map1Image.setImageResource(R.drawable.pubg_setting_map1);
            map2Image.setImageResource(R.drawable.pubg_setting_map2);
            map3Image.setImageResource(R.drawable.pubg_setting_map3);
            map2Image.setVisibility(View.VISIBLE);
            map3Image.setVisibility(View.VISIBLE);
            mapDescription.setText(getContext().getString(R.string.fw_setting_resource_pubg_description));
            craftTab.setVisibility(View.GONE);
            if ("b".equalsIgnoreCase(testTag)) {
                crosshairTab.setVisibility(View.VISIBLE);
            } else {
                crosshairTab.setVisibility(View.GONE);
            }
            highlightTab.setVisibility(View.GONE);
            switchTab(1, false);
        } else if (controller instanceof FortniteCrossHair) {
            map1Image.setImageResource(R.drawable.setting_map_fornite);
            map2Image.setVisibility(View.INVISIBLE);
            map3Image.setVisibility(View.INVISIBLE);
            mapDescription.setText(getContext().getString(R.string.fw_setting_resource_fornite_description));
            radarTab.setVisibility(View.GONE);
            craftTab.setVisibility(View.GONE);
            crosshairTab.setVisibility(View.GONE);
            highlightTab.setVisibility(View.GONE);
            switchTab(2, false);
        } else if (controller.getTargetPackage().equals("mine_craft_package_name")) {
            radarTab.setVisibility(View.GONE);
            mapTab.setVisibility(View.GONE);
            craftTab.setVisibility(View.GONE);
            crosshairTab.setVisibility(View.GONE);
            highlightTab.setVisibility(View.GONE);
            switchTab(3, false);
        } else {
            craftTab.setVisibility(View.GONE);
            radarTab.setVisibility(View.GONE);
            mapTab.setVisibility(View.GONE);
            crosshairTab.setVisibility(View.GONE);
            highlightTab.setVisibility(View.GONE);
            switchTab(3, false);
        }

        // Full-screen window parameters. FLAG_NOT_FOCUSABLE keeps key input with the window
        // beneath, and FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to windows
        // behind it. RGBA_8888 gives the window an alpha channel, and the window type comes from
        // DisplayUtils.getWindowType.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = DisplayUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
    }

    /**
     * Called from initView before any tab switching happens. Every branch of the remote-config and
     * A/B check sets the tab GONE. The checkbox is restored before its listener is attached and
     * defaults to on.
     */
    private void initSoundTips(View view) {
        soundTipTab = view.findViewById(R.id.tab_sound_tip);
        soundTipsCheckBox = view.findViewById(R.id.sound_tips_check_box);

        if (RemoteConfigManager.getInstance().isVoiceBroadcastSwitch()) {
            String testValue = AbTestConfig.getInstance().getTag("test_voicebroadcast");
            if ("b".equalsIgnoreCase(testValue)) {
                soundTipTab.setVisibility(View.GONE);
            } else {
                soundTipTab.setVisibility(View.GONE);
            }
        } else {
            soundTipTab.setVisibility(View.GONE);
        }

        soundTipsEnabled = PrefsHelper.getBoolean(getContext(), "fw_sound_tips", true);
        if (soundTipsEnabled) {
            soundTipsCheckBox.setChecked(true);
        } else {
            soundTipsCheckBox.setChecked(false);
        }

        soundTipTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(6, true);
            }
        });

        soundTipsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the cached flag, saves it and logs open or close under the "switch" key.
                // The controller is not called.
                soundTipsEnabled = !soundTipsEnabled;
                PrefsHelper.putBoolean(getContext(), "fw_sound_tips", soundTipsEnabled);
                String switchStr;
                if (soundTipsEnabled) {
                    switchStr = "open";
                } else {
                    switchStr = "close";
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("switch", switchStr);
                FirstStartStats.logEventMap("main_soundtip_achieve_remind_switch_click", params);
            }
        });
    }

    /**
     * Needs initView first, because closeButton and bgView are assigned there; without them this
     * throws a RuntimeException. Passing null is allowed, and taps are then only logged.
     */
    public void setOnCloseListener(View.OnClickListener closeListener) {
        if (closeButton == null || bgView == null) {
            throw new RuntimeException("Please init first");
        }
        this.closeListener = closeListener;
    }

    /**
     * Shows the panel for positions 1 to 7 and makes every other panel INVISIBLE. The chosen tab
     * gets yellow text on the highlight background, and the rest go white on transparent. A case
     * does nothing unless its panel is INVISIBLE, so tapping the active tab neither logs nor
     * repaints. click=true adds the tab-click event where one exists; positions outside 1 to 7 do
     * nothing.
     */
    private void switchTab(int position, boolean click) {
        switch (position) {
            case 1:
                // "situation" reflects radarEnabled at the moment the tab opens. The show event is
                // logged on every opening, but the click event only for user taps.
                if (radarParent.getVisibility() == View.INVISIBLE) {
                    HashMap<String, String> params = new HashMap<>();
                    if (FloatWindowProvider.getCurrent() != null) {
                        params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    }
                    if (radarEnabled) {
                        params.put("situation", "open");
                    } else {
                        params.put("situation", "close");
                    }

                    if (click) {
                        FirstStartStats.logEventMap("main_features_radartab_click", params);
                    }
                    FirstStartStats.logEventMap("main_features_radarwitch_show", params);

                    radarParent.setVisibility(View.VISIBLE);
                    recordParent.setVisibility(View.INVISIBLE);
                    mapParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.INVISIBLE);
                    crosshairParent.setVisibility(View.INVISIBLE);
                    soundTipsParent.setVisibility(View.INVISIBLE);
                    highlightParent.setVisibility(View.INVISIBLE);


                    radarTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    radarTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));
                    recordTab.setTextColor(Color.WHITE);
                    recordTab.setBackgroundColor(Color.TRANSPARENT);
                    craftTab.setTextColor(Color.WHITE);
                    craftTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(Color.WHITE);
                    mapTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(Color.WHITE);
                    crosshairTab.setBackgroundColor(Color.TRANSPARENT);
                    soundTipTab.setTextColor(Color.WHITE);
                    soundTipTab.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab.setTextColor(Color.WHITE);
                    highlightTab.setBackgroundColor(Color.TRANSPARENT);
                }
                break;

            case 2:
                // Here "situation" follows resourceEnabled, the map switch, not the radar flag.
                if (mapParent.getVisibility() == View.INVISIBLE) {
                    HashMap<String, String> params = new HashMap<>();
                    if (FloatWindowProvider.getCurrent() != null) {
                        params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    }
                    if (resourceEnabled) {
                        params.put("situation", "open");
                    } else {
                        params.put("situation", "close");
                    }

                    if (click) {
                        FirstStartStats.logEventMap("main_features_mapstap_click", params);
                    }
                    FirstStartStats.logEventMap("main_features_mapswitch_show", params);

                    radarParent.setVisibility(View.INVISIBLE);
                    mapParent.setVisibility(View.VISIBLE);
                    recordParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.INVISIBLE);
                    crosshairParent.setVisibility(View.INVISIBLE);
                    soundTipsParent.setVisibility(View.INVISIBLE);
                    highlightParent.setVisibility(View.INVISIBLE);

                    radarTab.setTextColor(Color.WHITE);
                    radarTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    mapTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));
                    craftTab.setTextColor(Color.WHITE);
                    craftTab.setBackgroundColor(Color.TRANSPARENT);
                    recordTab.setTextColor(Color.WHITE);
                    recordTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(Color.WHITE);
                    crosshairTab.setBackgroundColor(Color.TRANSPARENT);
                    soundTipTab.setTextColor(Color.WHITE);
                    soundTipTab.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab.setTextColor(Color.WHITE);
                    highlightTab.setBackgroundColor(Color.TRANSPARENT);
                }
                break;

            case 3:
                // Only the tab-click event exists here, and only for user taps, so the initView
                // call with click=false logs nothing.
                if (recordParent.getVisibility() == View.INVISIBLE) {
                    if (click) {
                        FirstStartStats.logEvent("main_feature_resolutiontab_click");
                    }
                    radarParent.setVisibility(View.INVISIBLE);
                    recordParent.setVisibility(View.VISIBLE);
                    mapParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.INVISIBLE);
                    soundTipsParent.setVisibility(View.INVISIBLE);
                    crosshairParent.setVisibility(View.INVISIBLE);
                    highlightParent.setVisibility(View.INVISIBLE);

                    radarTab.setTextColor(Color.WHITE);
                    radarTab.setBackgroundColor(Color.TRANSPARENT);
                    recordTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    recordTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));
                    craftTab.setTextColor(Color.WHITE);
                    craftTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(Color.WHITE);
                    mapTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(Color.WHITE);
                    crosshairTab.setBackgroundColor(Color.TRANSPARENT);
                    soundTipTab.setTextColor(Color.WHITE);
                    soundTipTab.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab.setTextColor(Color.WHITE);
                    highlightTab.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case 4:
                // This panel logs no analytics.
                if (craftParent.getVisibility() == View.INVISIBLE) {
                    radarParent.setVisibility(View.INVISIBLE);
                    mapParent.setVisibility(View.INVISIBLE);
                    recordParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.VISIBLE);
                    crosshairParent.setVisibility(View.INVISIBLE);
                    soundTipsParent.setVisibility(View.INVISIBLE);
                    highlightParent.setVisibility(View.INVISIBLE);

                    radarTab.setTextColor(Color.WHITE);
                    radarTab.setBackgroundColor(Color.TRANSPARENT);
                    craftTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    craftTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));
                    recordTab.setTextColor(Color.WHITE);
                    recordTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(Color.WHITE);
                    mapTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(Color.WHITE);
                    crosshairTab.setBackgroundColor(Color.TRANSPARENT);
                    soundTipTab.setTextColor(Color.WHITE);
                    soundTipTab.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab.setTextColor(Color.WHITE);
                    highlightTab.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case 5:
                // Logs the same show event name as the crosshair switch, but puts the on/off state
                // under "situation" instead of "action".
                if (crosshairParent.getVisibility() == View.INVISIBLE) {
                    radarParent.setVisibility(View.INVISIBLE);
                    recordParent.setVisibility(View.INVISIBLE);
                    mapParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.INVISIBLE);
                    soundTipsParent.setVisibility(View.INVISIBLE);
                    crosshairParent.setVisibility(View.VISIBLE);
                    highlightParent.setVisibility(View.INVISIBLE);

                    radarTab.setTextColor(Color.WHITE);
                    radarTab.setBackgroundColor(Color.TRANSPARENT);
                    recordTab.setTextColor(Color.WHITE);
                    recordTab.setBackgroundColor(Color.TRANSPARENT);
                    craftTab.setTextColor(Color.WHITE);
                    craftTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(Color.WHITE);
                    mapTab.setBackgroundColor(Color.TRANSPARENT);
                    soundTipTab.setTextColor(Color.WHITE);
                    soundTipTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    crosshairTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));
                    highlightTab.setTextColor(Color.WHITE);
                    highlightTab.setBackgroundColor(Color.TRANSPARENT);

                    HashMap<String, String> params = new HashMap<>();
                    if (crosshairEnabled) {
                        params.put("situation", "open");
                    } else {
                        params.put("situation", "close");
                    }

                    params.put("corsshair", crosshairSkin + "");
                    params.put("color", crosshairColor + "");
                    params.put("size", crosshairSize + "");
                    FirstStartStats.logEventMap("main_features_pubg_corsshair_show", params);
                }
                break;
            case 6:
                // Logs its tab event on every opening, whatever click is. It carries the current
                // controller's target package and the app version from AppInfoUtil.
                if (soundTipsParent.getVisibility() == View.INVISIBLE) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pkg", FloatWindowProvider.getCurrent().getTargetPackage());
                    params.put("pkgVer", AppInfoUtil.getAppVersion(getContext()));
                    FirstStartStats.logEventMap("main_feature_soundtip_tab_click", params);


                    soundTipsParent.setVisibility(View.VISIBLE);
                    radarParent.setVisibility(View.INVISIBLE);
                    recordParent.setVisibility(View.INVISIBLE);
                    mapParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.INVISIBLE);
                    crosshairParent.setVisibility(View.INVISIBLE);
                    highlightParent.setVisibility(View.INVISIBLE);

                    soundTipTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    soundTipTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));
                    radarTab.setTextColor(Color.WHITE);
                    radarTab.setBackgroundColor(Color.TRANSPARENT);
                    recordTab.setTextColor(Color.WHITE);
                    recordTab.setBackgroundColor(Color.TRANSPARENT);
                    craftTab.setTextColor(Color.WHITE);
                    craftTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(Color.WHITE);
                    mapTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(Color.WHITE);
                    crosshairTab.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab.setTextColor(Color.WHITE);
                    highlightTab.setBackgroundColor(Color.TRANSPARENT);
                }
                break;
            case 7:
                // Logs a show event whose "situation" follows highlightEnabled.
                if (highlightParent.getVisibility() == View.INVISIBLE) {
                    radarParent.setVisibility(View.INVISIBLE);
                    recordParent.setVisibility(View.INVISIBLE);
                    mapParent.setVisibility(View.INVISIBLE);
                    craftParent.setVisibility(View.INVISIBLE);
                    soundTipsParent.setVisibility(View.INVISIBLE);
                    crosshairParent.setVisibility(View.INVISIBLE);
                    highlightParent.setVisibility(View.VISIBLE);

                    radarTab.setTextColor(Color.WHITE);
                    radarTab.setBackgroundColor(Color.TRANSPARENT);
                    recordTab.setTextColor(Color.WHITE);
                    recordTab.setBackgroundColor(Color.TRANSPARENT);
                    craftTab.setTextColor(Color.WHITE);
                    craftTab.setBackgroundColor(Color.TRANSPARENT);
                    mapTab.setTextColor(Color.WHITE);
                    mapTab.setBackgroundColor(Color.TRANSPARENT);
                    soundTipTab.setTextColor(Color.WHITE);
                    soundTipTab.setBackgroundColor(Color.TRANSPARENT);
                    crosshairTab.setTextColor(Color.WHITE);
                    crosshairTab.setBackgroundColor(Color.TRANSPARENT);
                    highlightTab.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_yellow));
                    highlightTab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fw_setting_text_bg));

                    HashMap<String, String> params = new HashMap<>();
                    if (highlightEnabled) {
                        params.put("situation", "open");
                    } else {
                        params.put("situation", "close");
                    }
                    FirstStartStats.logEventMap("main_features_pubg_highlight_show", params);
                }
                break;
        }
    }

    /**
     * Returns the window parameters built in initView instead of the view's parent-assigned
     * parameters; returns null before initView.
     */
    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Checks the radio button for index 1 to 6; any other value leaves the group as the layout set
     * it. It is called only to restore the saved value before the listener is attached.
     */
    private void selectCrosshairSkin(int skinIndex) {
        switch (skinIndex) {
            case 1:
                crosshairSkinGroup.check(R.id.crosshair_skin_radio_btn1);
                break;

            case 2:
                crosshairSkinGroup.check(R.id.crosshair_skin_radio_btn2);
                break;

            case 3:
                crosshairSkinGroup.check(R.id.crosshair_skin_radio_btn3);
                break;

            case 4:
                crosshairSkinGroup.check(R.id.crosshair_skin_radio_btn4);
                break;

            case 5:
                crosshairSkinGroup.check(R.id.crosshair_skin_radio_btn5);
                break;

            case 6:
                crosshairSkinGroup.check(R.id.crosshair_skin_radio_btn6);
                break;
        }
    }

    /**
     * Same mapping as selectCrosshairSkin, for the color group with indices 1 to 6.
     */
    private void selectCrosshairColor(int skinIndex) {
        switch (skinIndex) {
            case 1:
                crosshairColorGroup.check(R.id.crosshair_color_radio_btn1);
                break;

            case 2:
                crosshairColorGroup.check(R.id.crosshair_color_radio_btn2);
                break;

            case 3:
                crosshairColorGroup.check(R.id.crosshair_color_radio_btn3);
                break;

            case 4:
                crosshairColorGroup.check(R.id.crosshair_color_radio_btn4);
                break;

            case 5:
                crosshairColorGroup.check(R.id.crosshair_color_radio_btn5);
                break;

            case 6:
                crosshairColorGroup.check(R.id.crosshair_color_radio_btn6);
                break;
        }
    }

    /**
     * Index 1 checks medium and 2 checks big; any other value checks nothing.
     */
    private void selectCrosshairSize(int skinIndex) {
        switch (skinIndex) {
            case 1:
                crosshairSizeGroup.check(R.id.crosshair_size_radio_medium);
                break;

            case 2:
                crosshairSizeGroup.check(R.id.crosshair_size_radio_big);
                break;
        }
    }

    /**
     * Replaces any earlier listener, and null stops notifications. It can be set before or after
     * initView, because the crosshair listeners read the field at the moment they fire.
     */
    public void setCrosshairListener(CrosshairListener listener) {
        this.crosshairListener = listener;
    }

    /**
     * Called after a change to the crosshair switch, skin, color or size has been written to
     * preferences. It carries no arguments.
     */
    public interface CrosshairListener {
        void onChanged();
    }
}
