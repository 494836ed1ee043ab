/*
 * A started service that fetches the broadcast voice config on a background thread. It rebuilds
 * the voice table when the config's version is newer or the installed app version differs from the
 * stored app_version. The service stops itself after one attempt, whether or not the table changed
 * or an exception was caught.
 */
package com.garsario.data.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.util.DataBaseUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInstallChecker;
import material.com.base.util.PrefsUtils;

import org.json.JSONObject;

public class LoadVoiceMusicDataService extends Service {

    @Override
    public void onCreate() {
        scheduleLoad();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void scheduleLoad() {
        BaseApplication.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    loadBroadcast();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Runs after both success and a caught Exception, so the service ends once the
                // attempt finishes.
                stopSelf();
            }
        });
    }

    public static void start(Context context){
        Intent intent = new Intent(context, LoadVoiceMusicDataService.class);
        context.startService(intent);
    }

    @SuppressLint("LongLogTag")
    private void loadBroadcast(){
        //json
        JSONObject broadcast = DataBaseUtils.fetchJson("https://cfg.example/json?pid=YOUR_PID&filename=bigfoot_broadcast");
        // When the fetch returns null, the existing voice rows are kept.
        if (broadcast == null){
            return;
        }

        boolean isNew = DataBaseUtils.isVoiceVersionNewer(broadcast); //优先检查一次版本号
        String newAppversion = AppInstallChecker.getVersionName(BaseApplication.getInstance());
        // This value is written by LoadGameMapDataService. Before that service has run, the
        // default "0" differs from any real version name and forces a rebuild.
        String oldAppVersion = PrefsUtils.getString(BaseApplication.getInstance(), "app_version", "0" );

        // Either condition alone is enough. For example, a newer config with an unchanged app
        // version still rebuilds.
        if (isNew || !newAppversion.equalsIgnoreCase(oldAppVersion)) { //服务器版本更新或应用版本变化
            // All voice rows are deleted before syncing, so the table holds only the entries from
            // this config.
            AppDatabase.getInstance().voiceInfoDao().deleteAll();
            DataBaseUtils.syncVoice(broadcast);
            // The version is stored after the sync, so it is recorded only when syncVoice returns
            // without throwing.
            PrefsUtils.putInt(BaseApplication.getInstance(), "db_voice_version", DataBaseUtils.getVoiceVersion());
        }

    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
