package material.com.top.ui.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garsario.data.config.OnlineConfigManager;
import com.garsario.data.service.LoadGameDataService;
import com.garsario.data.service.LoadGameMapDataService;
import com.garsario.data.service.LoadMusicDataService;
import com.garsario.data.service.LoadVoiceMusicDataService;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

import material.com.base.BaseMvpActivity;
import material.com.base.MvpPresenter;
import material.com.base.util.PrefsUtils;
import material.com.top.R;
import material.com.top.notification.PushOpenReporter;
import material.com.top.notification.work.NotificationScheduler;
import material.com.top.deeplink.DeepLinkHelper;
import material.com.top.ui.main.MainPresenter;
import material.com.top.ui.main.gamestart.GameStartNavigator;

public class MainActivity extends BaseMvpActivity implements MainPresenter {

    @Override
    public MvpPresenter createPresenter() {
        // requestData casts the presenter to GameStartNavigator, so buildPresenter must keep
        // returning that type.
        return buildPresenter();
    }

    public GameStartNavigator buildPresenter() {
        return new GameStartNavigator(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	if (getIntent() != null) {
	    Log.e("MainActivity", "uri:" + getIntent().getDataString());
	    try {
		// Any Throwable from deep link handling is caught, so a malformed link cannot stop
		// startup.
		DeepLinkHelper.handleDeepLink(getIntent());
	    } catch (Throwable th) {
		// deep link some thing wrong
		th.printStackTrace();
	    }
	}
	LoadGameDataService.start(this);
        LoadMusicDataService.start(this);
        LoadVoiceMusicDataService.start(this);
        LoadGameMapDataService.start(this);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main);
        initData();
        PushOpenReporter.trackOpen(getIntent());
        NotificationScheduler.getInstance().scheduleNotifications();
    }


    private void initData() {
        try {
            // A failure loading online configs is only logged, so the game start fragment is still
            // shown.
            OnlineConfigManager.getInstance().loadConfigs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestData();
    }

    public void requestData() {
        ((GameStartNavigator) presenter).showGameStartFragment();
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
	long now = System.currentTimeMillis();
	// lastBackPressTime starts at 0, so the first press always lands here; only a second press
	// within 2000 ms exits.
	if (now - lastBackPressTime > 2000) {//2S内按下返回键有效
	    Toast.makeText(getApplicationContext(), "Press back again to close program", Toast.LENGTH_SHORT).show();
	    lastBackPressTime = now;
	} else {
	    // STARTTIME is stored as a string; "0" means no start time and skips the event, and a
	    // non-numeric value throws NumberFormatException.
	    long startTime = Long.valueOf(PrefsUtils.getString(MainActivity.this, "STARTTIME", "0"));
	    if (0 != startTime) {
		HashMap<String, String> params = new HashMap<>();
		params.put("duration", "" + (System.currentTimeMillis() - startTime));
		FirstStartStats.logEventMap("main_app_exit", params);
	    }
	    // finish only schedules destruction and System.exit ends the process at once, so the exit
	    // event is sent here rather than left to onDestroy.
	    finish();
	    System.exit(0);//完全退出应用程序
	}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
	// Same duration event, in milliseconds since STARTTIME, for destruction that does not go
	// through the double back press.
	long startTime = Long.valueOf(PrefsUtils.getString(MainActivity.this, "STARTTIME", "0"));
	if (0 != startTime) {
	    HashMap<String, String> params = new HashMap<>();
	    params.put("duration", "" + (System.currentTimeMillis() - startTime));
	    FirstStartStats.logEventMap("main_app_exit", params);
	}
        super.onDestroy();
    }
}
