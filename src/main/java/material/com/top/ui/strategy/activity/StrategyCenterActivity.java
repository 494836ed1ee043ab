package material.com.top.ui.strategy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dornezo.gameboost.GameBoostTask;
import com.dornezo.keepalive2.AppPrefs;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.garsario.data.config.HttpUtil;
import com.google.gson.Gson;

import material.com.base.BaseActivity;
import material.com.base.app.BaseApplication;
import material.com.top.R;
import material.com.top.model.StrategyCenterResult;
import material.com.top.ui.main.launch.GameLauncher;
import material.com.top.ui.strategy.adapter.RaiderCenterAdapter;

/**
 * The strategy centre (route /bigfoot/strategycenter/1): one row per game with its strategies,
 * loaded from the config server and scrolled to the game at the "position" extra (0 Fortnite,
 * 1 PUBG, as the home banner passes them).
 */
public class StrategyCenterActivity extends BaseActivity {

    private RecyclerView strategyList;
    /**
     * Handed to the rows' Facebook share dialogs; the share result reaches them through
     * onActivityResult.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_strategy_center);
        initViews();
        callbackManager = CallbackManager.Factory.create();
        loadStrategies(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void initViews() {
        strategyList = findViewById(R.id.strategy_center_list);
        strategyList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Fetched in the background like the other config files; with no or an unreadable answer
     * the list stays empty.
     */
    private void loadStrategies(final int position) {
        BaseApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                String text = HttpUtil.get("https://cfg.example/json?pid=YOUR_PID&filename=bigfoot_strategy", null);
                final StrategyCenterResult result;
                try {
                    result = new Gson().fromJson(text, StrategyCenterResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStrategies(result, position);
                    }
                });
            }
        });
    }

    private void showStrategies(StrategyCenterResult result, int position) {
        if (result == null || result.getResult() == null) {
            return;
        }
        strategyList.setAdapter(new RaiderCenterAdapter(this, result.getResult(), callbackManager));
        if (position < result.getResult().size()) {
            strategyList.scrollToPosition(position);
        }
    }

    /**
     * Frees memory for the game as the home screen does, then launches it with the capture
     * service watching it as the top app.
     */
    public void startBoost(Context context, String pkg) {
        new GameBoostTask() {
        }.setPackage(pkg).start(context);
        AppPrefs.putGameValue("topApp", pkg);
        GameLauncher.launchGame(context, pkg, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
