package material.com.top.ui.main.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.util.DataBaseUtils;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.screencapture.AppGuardService;

import material.com.base.BaseActivity;
import material.com.base.app.BaseApplication;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.PrefsUtils;
import material.com.base.util.ToastUtil;
import material.com.top.R;

/**
 * Debug screen that shows stored debug flags, the app version and row counts from the local
 * database, and lets switches write those flags back.
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_debug);
	// Views are looked up first because updateViews and bindListeners use every field, so
	// reversing the order throws a NullPointerException.
	initViews();
	// Switch states are set before listeners are bound, so the initial setChecked calls neither
	// write flags nor show the recorder-audio toast.
	updateViews();
	bindListeners();
    }

    private void bindListeners() {

	// These three handlers only write a flag and touch no views, so they can be static; the others
	// refresh a label and need the instance.
	captureInfoSwitch.setOnCheckedChangeListener(DebugActivity::onCaptureInfoChanged);
	captureImageSwitch.setOnCheckedChangeListener(DebugActivity::onCaptureImageChanged);
	mapZoneSwitch.setOnCheckedChangeListener(DebugActivity::onRectShowChanged);
	debugStateSwitch.setOnCheckedChangeListener(this::onDebugStateChanged);
	recorderAudioSwitch.setOnCheckedChangeListener(this::onRecorderAudioChanged);
	fullScreenRecorderSwitch.setOnCheckedChangeListener(this::onFullScreenRecorderChanged);
	triggerRadarSwitch.setOnCheckedChangeListener(this::onTriggerRadarChanged);
	triggerAllDetectSwitch.setOnCheckedChangeListener(this::onTriggerAllDetectChanged);
    }

    private static void onCaptureInfoChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("MSG_DEBUG_INFO_SHOW", isChecked);
    }

    private static void onCaptureImageChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("DEBUG_IMG", isChecked);
    }

    private static void onRectShowChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("MSG_DEBUG_RECT_SHOW", isChecked);
    }

    private void onDebugStateChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("debug_state", isChecked);
	// The label reads the flag back from AppPrefs rather than using isChecked, so it shows what
	// was stored.
	debugStateText.setText(String.format("Developer Options:: %b", AppPrefs.getFlag("debug_state", false)));
    }

    private void onRecorderAudioChanged(CompoundButton buttonView, boolean isChecked) {
	// Toggling only shows a toast; key_recorder_audio_state is not written, so its label keeps the
	// value read when the screen opened.
	ToastUtil.show(this, "Just available in Debug version", 1);
    }

    private void onFullScreenRecorderChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("recorder_full_screen", isChecked);
	fullScreenRecorderText.setText(String.format("FullScreen Recorder: %b", AppPrefs.getFlag("recorder_full_screen", false)));
    }

    private void onTriggerRadarChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("trigger_radar", isChecked);
	triggerRadarText.setText(String.format("Radar Trigger: %b", AppPrefs.getFlag("trigger_radar", false)));
    }

    private void onTriggerAllDetectChanged(CompoundButton buttonView, boolean isChecked) {
	AppPrefs.putFlag("trigger_all_detect", isChecked);
	triggerAllDetectText.setText(String.format("Close All Detect : %b", AppPrefs.getFlag("trigger_all_detect", false)));
    }

    private void updateViews() {
	versionName.setText(AppInstallChecker.getVersionName(BaseApplication.getInstance()));
	captureInfoSwitch.setChecked(AppPrefs.getFlag("MSG_DEBUG_INFO_SHOW", false));
	mapZoneSwitch.setChecked(AppPrefs.getFlag("MSG_DEBUG_RECT_SHOW", false));
	captureImageSwitch.setChecked(AppPrefs.getFlag("DEBUG_IMG", false));

	// Counts and the map database version are read once when the screen is created and are not
	// refreshed while it stays open.
	long groupCount = DataBaseUtils.countFirstColumn(AppDatabase.getInstance().supplyDao().countSupplyGroups());
	mapGroupCount.setText(groupCount + "");
	int markerCount = DataBaseUtils.countFirstColumn(AppDatabase.getInstance().supplyDao().countSupplies());
	mapMarkerCount.setText(markerCount + "");

	// Shows -1 when db_map_version has never been stored.
	final int dbVersion = PrefsUtils.getInt(BaseApplication.getInstance(), "db_map_version", -1);
	this.dbVersion.setText(dbVersion + "");

	long countMusic = DataBaseUtils.countFirstColumn(AppDatabase.getInstance().musicInfoDao().countMusicInfos());
	dbMusic.setText(countMusic + "");

	long countSfx = AppDatabase.getInstance().voiceInfoDao().countVoices();
	dbVoice.setText(countSfx + "");

	// debug state
	debugStateText.setText(String.format("Developer Options:: %b", AppPrefs.getFlag("debug_state", false)));
	debugStateSwitch.setChecked(AppPrefs.getFlag("debug_state", false));
	// The value is formatted with %d, so it must be an integer type; any other type makes
	// String.format throw IllegalFormatConversionException.
	processCaptureText.setText(String.format("Process-Capture:: %d", AppPrefs.getGameLong("process_capture_id")));

	// Each label and its switch read the same key with default false, so an unset flag shows as
	// off in both.
	recorderAudioText.setText(String.format("Recorder Audio::%b ", AppPrefs.getFlag("key_recorder_audio_state", false)));
	recorderAudioSwitch.setChecked(AppPrefs.getFlag("key_recorder_audio_state", false));
	fullScreenRecorderText.setText(String.format("FullScreen Recorder: %b", AppPrefs.getFlag("recorder_full_screen", false)));
	fullScreenRecorderSwitch.setChecked(AppPrefs.getFlag("recorder_full_screen", false));
	triggerRadarText.setText(String.format("Radar Trigger: %b", AppPrefs.getFlag("trigger_radar", false)));
	triggerRadarSwitch.setChecked(AppPrefs.getFlag("trigger_radar", false));
	triggerAllDetectText.setText(String.format("Close All Detect : %b", AppPrefs.getFlag("trigger_all_detect", false)));
	triggerAllDetectSwitch.setChecked(AppPrefs.getFlag("trigger_all_detect", false));
    }

    private TextView versionName;
    private SwitchCompat captureInfoSwitch;
    private SwitchCompat captureImageSwitch;
    private TextView debugStateText;
    private SwitchCompat recorderAudioSwitch;
    private TextView recorderAudioText;
    private SwitchCompat debugStateSwitch;
    private SwitchCompat mapZoneSwitch;
    private TextView processCaptureText;
    private Button crashButton;
    private TextView fullScreenRecorderText;
    private SwitchCompat fullScreenRecorderSwitch;
    private TextView triggerRadarText;
    private SwitchCompat triggerRadarSwitch;
    private TextView triggerAllDetectText;
    private SwitchCompat triggerAllDetectSwitch;
    private TextView mapGroupCount;
    private TextView mapMarkerCount;
    private TextView dbVersion;
    private TextView dbMusic;
    private TextView dbVoice;

    @Override
    public void initViews() {
	crashButton = findViewById(R.id.bt_crash);
	mapGroupCount = (TextView) findViewById(R.id.tv_map_group_count);
	mapMarkerCount = (TextView) findViewById(R.id.tv_map_marker_count);
	dbVersion = (TextView) findViewById(R.id.tv_db_version);
	dbMusic = (TextView) findViewById(R.id.tv_db_music);
	dbVoice = (TextView) findViewById(R.id.tv_db_voice);
	versionName = (TextView) findViewById(R.id.versionName);
	captureInfoSwitch = findViewById(R.id.swt_capture_info);
	captureImageSwitch = findViewById(R.id.swt_capture_image);
	mapZoneSwitch = findViewById(R.id.swt_map_zone);
	debugStateText = findViewById(R.id.tv_debug_state);
	recorderAudioSwitch = findViewById(R.id.swt_recorder_audio_state);
	recorderAudioText = findViewById(R.id.tv_recorder_audio_state);
	debugStateSwitch = findViewById(R.id.swt_debug_state);
	processCaptureText = findViewById(R.id.tv_process_capture_name);
	fullScreenRecorderText = findViewById(R.id.tv_full_screen_recorder);
	fullScreenRecorderSwitch = findViewById(R.id.swt_full_screen_recorder);
	triggerRadarText = findViewById(R.id.tv_trigger_radar);
	triggerRadarSwitch = findViewById(R.id.swt_trigger_radar);
	triggerAllDetectText = findViewById(R.id.tv_trigger_all_dtect);
	triggerAllDetectSwitch = findViewById(R.id.swt_trigger_all_detect);
    }

    /**
     * Public with a single View parameter so the layout can name it as a click handler; ids other
     * than the two below are ignored.
     */
    public void handleEvent(View view) {
	switch (view.getId()) {
	case R.id.bt_crash:
	    // The exception is not caught here, so it propagates out of the click callback.
	    causeCrash();
	    break;
	case R.id.bt_process_kill_capture:
	    AppGuardService.sendSuicide();
	    break;
	}
    }

    // Deliberately throws an ArithmeticException to test crash handling
    private int causeCrash() {
	return 1 / 0;
    }
}
